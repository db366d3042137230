/*
 * Holds one published info or draft as text fields read through getters; none of them is assigned
 * here, so each stays null until filled from outside.
 */
package com.cydelix.ztb.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * One of the user's infos or drafts (list.myInfo, list.draftList); content is the form's JSON.
 */
public class MyPublishModel extends BaseModel {

    private String id;
    private String info_id;
    private String type;
    private String name;
    private String price;
    private String price_unit;
    /**
     * Gson fills this from whichever of "publishTime", "publish_time" or "ct" the JSON carries, so
     * both lists can share the class; if more than one appears, the last one read wins.
     */
    @SerializedName(value = "publishTime", alternate = {"publish_time", "ct"})
    private String publishTime;
    private String state;
    private String is_history;
    private String content;

    public String getId() {
        return id;
    }

    public String getInfo_id() {
        return info_id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getState() {
        return state;
    }

    public String getIs_history() {
        return is_history;
    }

    public String getContent() {
        return content;
    }
}
