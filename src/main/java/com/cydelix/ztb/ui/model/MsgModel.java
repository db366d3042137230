/*
 * Holds one message's fields as text, read only through getters; nothing in this class assigns
 * them, so each getter returns null until the fields are filled from outside.
 */
package com.cydelix.ztb.ui.model;

/**
 * A message of my.msgList.
 */
public class MsgModel extends BaseModel {

    private String id;
    private String title;
    private String sub_title;
    private String content;
    private String ct;
    private String pic;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getContent() {
        return content;
    }

    public String getCt() {
        return ct;
    }

    public String getPic() {
        return pic;
    }
}
