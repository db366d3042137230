/*
 * Holds one withdrawal row as four text fields with getters and setters; callers fill each row
 * themselves.
 */
package com.cydelix.ztb.ui.model;

/**
 * A withdrawal row of the wallet (local data).
 */
public class WithdrawalRecordModel extends BaseModel {

    private String sum;
    /**
     * The status is free text; nothing here limits which values it may take.
     */
    private String status;
    private String enrolmentTime;
    /**
     * Like every field here, this stays null until its setter is called.
     */
    private String completionTime;

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEnrolmentTime() {
        return enrolmentTime;
    }

    public void setEnrolmentTime(String enrolmentTime) {
        this.enrolmentTime = enrolmentTime;
    }

    public String getCompletionTime() {
        return completionTime;
    }

    public void setCompletionTime(String completionTime) {
        this.completionTime = completionTime;
    }
}
