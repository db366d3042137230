package com.cydelix.ztb.ui.model;

/**
 * A keyword suggestion of list.getKeyword.
 */
public class KeywordModel {

    private String name;

    public String getName() {
        return name;
    }
}
