/*
 * Holds one collected info entry as strings parsed from JSON, with no setters; from_id and type_id
 * keep the server's key names.
 */
package com.cydelix.ztb.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * A collected info (my.myCollect type 1).
 */
public class CollectInfoModel extends BaseModel {

    private String from_id;
    private String type_id;
    private String name;
    private String address;
    /**
     * Reads the publish time from publishTime, publish_time or ct, whichever key the response
     * uses.
     */
    @SerializedName(value = "publishTime", alternate = {"publish_time", "ct"})
    private String publishTime;

    public String getFrom_id() {
        return from_id;
    }

    public String getType_id() {
        return type_id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPublishTime() {
        return publishTime;
    }
}
