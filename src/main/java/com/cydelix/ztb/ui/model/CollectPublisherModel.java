/*
 * Holds a collected publisher's nickname, phone and picture URL as read-only strings parsed from
 * JSON.
 */
package com.cydelix.ztb.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * A collected publisher (my.myCollect type 2).
 */
public class CollectPublisherModel extends BaseModel {

    /**
     * Accepts both nickName and nickname as the key.
     */
    @SerializedName(value = "nickName", alternate = {"nickname"})
    private String nickName;
    private String phone;
    private String user_img;

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getUser_img() {
        return user_img;
    }
}
