package com.cydelix.ztb.ui.model;

/**
 * A discharge-site search row: the same fields as an info row (name, distance, publish time,
 * address, price).
 */
public class AddressDischargeModel extends InfoListModel {
}
