/*
 * Holds one car category together with the user's cars of that category in the car list; every
 * field is read through a getter and none is assigned here.
 */
package com.cydelix.ztb.ui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A car category with the user's cars in it (info.carType).
 */
public class VehicleTypeModel extends BaseModel {

    private String type;
    private String type_id;
    private String brand;
    private String model;
    /**
     * This field and volumeCapacity below accept either the long key or the short one ("load",
     * "volume"); both values stay text.
     */
    @SerializedName(value = "carryingCapacity", alternate = {"load"})
    private String carryingCapacity;
    @SerializedName(value = "volumeCapacity", alternate = {"volume"})
    private String volumeCapacity;
    /**
     * Null when the JSON has no car array, so check it before iterating.
     */
    private List<VehicleModel> car;

    public String getType() {
        return type;
    }

    public String getType_id() {
        return type_id;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getCarryingCapacity() {
        return carryingCapacity;
    }

    public String getVolumeCapacity() {
        return volumeCapacity;
    }

    public List<VehicleModel> getCar() {
        return car;
    }
}
