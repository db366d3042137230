package com.cydelix.ztb.common.model;

/**
 * 劳动合同类型
 */

public class ContractTypeModel extends BaseSingleSelectionModel {
}
