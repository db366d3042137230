/*
 * Holds one machine's id, type, brand, model and picture URL as read-only strings parsed from
 * JSON; machine_pic keeps the server's key name.
 */
package com.cydelix.ztb.ui.model;

/**
 * One machine of the user (info.myMachineList, machine[] of info.machineType).
 */
public class EquipmentModel extends BaseModel {

    private String id;
    private String type;
    private String brand;
    private String model;
    private String machine_pic;

    public String getId() {
        return id;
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

    public String getMachine_pic() {
        return machine_pic;
    }
}
