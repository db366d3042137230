package com.cydelix.ztb.common.model;

/**
 * 付款类型
 */

public class PaymentTypeModel extends BaseSingleSelectionModel {
}
