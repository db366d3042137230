package com.cydelix.ztb.common.model;

/**
 * 车辆用途
 */

public class UseTypeModel extends BaseSingleSelectionModel {
}
