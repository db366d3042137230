/*
 * Holds one of the user's cars as five text fields with getters only; nothing here assigns them,
 * so they stay null until filled from outside.
 */
package com.cydelix.ztb.ui.model;

/**
 * One car of the user (info.myCarTypeList, car[] of info.carType).
 */
public class VehicleModel extends BaseModel {

    private String id;
    private String car_num;
    private String type;
    private String brand;
    private String model;

    public String getId() {
        return id;
    }

    public String getCar_num() {
        return car_num;
    }

    public String getType() {
        return type;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }
}
