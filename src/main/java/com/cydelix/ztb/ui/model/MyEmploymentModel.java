/*
 * Holds one recruit's fields as text with getters only; no field is assigned here, so every value
 * comes from outside the class.
 */
package com.cydelix.ztb.ui.model;

/**
 * One of the user's recruits (list.myRecruit); state 1 under review / 2 published / 3 rejected.
 */
public class MyEmploymentModel extends BaseModel {

    private String info_id;
    private String name;
    private String salary;
    /**
     * The state is text, so compare it with "1", "2" or "3" as strings, not as numbers.
     */
    private String state;
    private String ct;

    public String getInfo_id() {
        return info_id;
    }

    public String getName() {
        return name;
    }

    public String getSalary() {
        return salary;
    }

    public String getState() {
        return state;
    }

    public String getCt() {
        return ct;
    }
}
