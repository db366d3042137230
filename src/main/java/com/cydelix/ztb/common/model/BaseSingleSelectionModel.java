package com.cydelix.ztb.common.model;

import java.io.Serializable;

/**
 * A single-choice option: id, name and fid (the parent option's id, e.g. a brand's car type).
 * The options of info.typeList and the local choice lists are of this type.
 */
public class BaseSingleSelectionModel implements Serializable, BaseSingleSelectionInterface {

    private String id;
    private String name;
    private String fid;

    public BaseSingleSelectionModel() {
    }

    public BaseSingleSelectionModel(String id, String name, String fid) {
        this.id = id;
        this.name = name;
        this.fid = fid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
}
