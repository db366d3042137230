/*
 * Holds one forecast day as four text fields with getters and setters.
 */
package com.cydelix.ztb.ui.model;

/**
 * One day of the weather forecast.
 */
public class WeatherModel {

    private String type;
    private String date;
    /**
     * The high and low temperatures are kept as text, so no unit handling or number parsing
     * happens here.
     */
    private String hightemp;
    private String lowtemp;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHightemp() {
        return hightemp;
    }

    public void setHightemp(String hightemp) {
        this.hightemp = hightemp;
    }

    public String getLowtemp() {
        return lowtemp;
    }

    public void setLowtemp(String lowtemp) {
        this.lowtemp = lowtemp;
    }
}
