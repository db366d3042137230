/*
 * Holds one payment row as three text fields with getters and setters, so callers build each row
 * themselves; the sum and arrival time are kept exactly as given, with no parsing or checking.
 */
package com.cydelix.ztb.ui.model;

/**
 * A payment row of the wallet (local data).
 */
public class PaymentDetailsModel extends BaseModel {

    private String sum;
    private String detail;
    private String arriveTime;

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }
}
