package com.cydelix.ztb.common.model;

/**
 * 福利类型
 */

public class WelfareTypeModel extends BaseSingleSelectionModel {
}
