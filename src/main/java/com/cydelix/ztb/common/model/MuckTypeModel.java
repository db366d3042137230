package com.cydelix.ztb.common.model;

/**
 * 养路费model
 */

public class MuckTypeModel extends BaseSingleSelectionModel {
}
