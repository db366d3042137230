package com.cydelix.ztb.ui.model;

/**
 * A district of list.getDistrict.
 */
public class DistrictModel {

    private String name;

    public String getName() {
        return name;
    }
}
