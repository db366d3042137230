package com.cydelix.ztb.common.model;

/**
 * !车辆信息的type
 */

public class CarTypeModel extends BaseSingleSelectionModel {
}
