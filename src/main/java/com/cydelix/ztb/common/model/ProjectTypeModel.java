package com.cydelix.ztb.common.model;

/**
 * 所属项目
 */

public class ProjectTypeModel extends BaseSingleSelectionModel {
}
