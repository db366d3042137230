package com.cydelix.ztb.ui.model;

/**
 * A filter option (id, name): the district[] of list responses, or a local sort option.
 */
public class FilterItemModel extends BaseModel {

    private String id;
    private String name;

    public FilterItemModel() {
    }

    public FilterItemModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
