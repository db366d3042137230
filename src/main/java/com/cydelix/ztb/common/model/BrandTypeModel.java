package com.cydelix.ztb.common.model;

/**
 * 品牌model
 */

public class BrandTypeModel extends BaseSingleSelectionModel {
}
