package com.cydelix.ztb.ui.activity.index.city;

/**
 * A city of the city list: its name and pinyin (the pinyin's first letter indexes the list).
 */
public class City {

    private String name;
    private String pinyin;

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
