package com.cydelix.ztb.common.model;

/**
 * 车型model
 */

public class ModelTypeModel extends BaseSingleSelectionModel {
}
