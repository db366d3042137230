/*
 * Holds one job posting parsed from JSON as strings, including distance, ct and salary as sent, so
 * no formatting or arithmetic happens here. type is the one field with a setter, so it can be
 * changed after parsing, for example set to "1" once the user has applied.
 */
package com.cydelix.ztb.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * One recruit row of list.recruit; type is "1" when the user has already applied.
 */
public class EmploymentModel extends BaseModel {

    private String id;
    private String name;
    /**
     * Reads the company name from companyName, company_name or company, whichever key the response
     * uses.
     */
    @SerializedName(value = "companyName", alternate = {"company_name", "company"})
    private String companyName;
    private String address;
    private String distance;
    private String ct;
    private String salary;
    private String phone;
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getCt() {
        return ct;
    }

    public String getSalary() {
        return salary;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
