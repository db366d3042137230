package com.cydelix.ztb.ui.model;

/**
 * A province or city with its 6-digit code (asset ztb_city_code.json, list.getCity).
 */
public class ProvinceOrCityModel {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
