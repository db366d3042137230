/*
 * Holds one info row as strings: id, type, name, address, distance, price with its unit, publish
 * time, coordinates and phone. Most fields have setters, so a row can be assembled by hand as well
 * as parsed. lat, lng and phone have no setters and stay null unless Gson fills them.
 */
package com.cydelix.ztb.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * One info row of list.infoList (also built from a detail's push_other).
 */
public class InfoListModel extends BaseModel {

    private String info_id;
    private String type;
    private String name;
    private String address;
    private String distance;
    private String price;
    private String price_unit;
    /**
     * Reads the publish time from publishTime, publish_time or ct, so responses that use different
     * keys still fill this one field.
     */
    @SerializedName(value = "publishTime", alternate = {"publish_time", "ct"})
    private String publishTime;
    /**
     * Coordinates are kept as strings without setters; Gson fills them through reflection when
     * parsing.
     */
    private String lat;
    private String lng;
    private String phone;

    public String getInfo_id() {
        return info_id;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getPhone() {
        return phone;
    }
}
