/*
 * Holds one collected goods entry, filled only through its constructor; there are no setters, and
 * pic and id are stored but have no getters.
 */
package com.cydelix.ztb.ui.model;

/**
 * A collected goods row (local sample data).
 */
public class CollectGoodsModel extends BaseModel {

    private String pic;
    private String id;
    private String name;
    private String price;

    public CollectGoodsModel(String pic, String id, String name, String price) {
        this.pic = pic;
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
