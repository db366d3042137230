package com.cydelix.ztb.ui.model;

/**
 * One application of user.myApply: type 1 enterprise / 2 merchant; state 1 pending /
 * 2 approved / 3 rejected.
 */
public class ApplicationModel extends BaseModel {

    private int type;
    private int state;
    private String ct;

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getCt() {
        return ct;
    }
}
