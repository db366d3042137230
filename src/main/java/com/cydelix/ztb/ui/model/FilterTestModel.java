package com.cydelix.ztb.ui.model;

import java.util.List;

/**
 * A filter section: a title and its option texts.
 */
public class FilterTestModel extends BaseModel {

    private String title;
    private List<String> contentList;

    public String getTitle() {
        return title;
    }

    public List<String> getContentList() {
        return contentList;
    }
}
