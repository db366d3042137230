package com.cydelix.ztb.common.model;

/**
 * 单选的Model都继承该接口
 */

public interface BaseSingleSelectionInterface {
}
