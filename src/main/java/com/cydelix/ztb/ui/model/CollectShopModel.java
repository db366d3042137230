/*
 * Holds one collected shop entry set only through its constructor; pic and id are stored, but only
 * name and address have getters.
 */
package com.cydelix.ztb.ui.model;

/**
 * A collected shop row (local sample data).
 */
public class CollectShopModel extends BaseModel {

    private String pic;
    private String id;
    private String name;
    private String address;

    public CollectShopModel(String pic, String id, String name, String address) {
        this.pic = pic;
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
