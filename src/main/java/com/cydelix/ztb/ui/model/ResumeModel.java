/*
 * Holds one received resume as text fields read through getters; none of them is assigned here, so
 * each is null until filled from outside. Sex, education and work year stay raw strings, so
 * turning them into labels is left to callers.
 */
package com.cydelix.ztb.ui.model;

/**
 * A resume sent to the user's recruits (list.employList); id is the delivery id, uid the applicant.
 */
public class ResumeModel extends BaseModel {

    private String id;
    private String uid;
    private String name;
    private String job;
    private String sex;
    private String ct;
    private String education;
    private String work_year;
    private String phone;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getJob() {
        return job;
    }

    public String getSex() {
        return sex;
    }

    public String getCt() {
        return ct;
    }

    public String getEducation() {
        return education;
    }

    public String getWork_year() {
        return work_year;
    }

    public String getPhone() {
        return phone;
    }
}
