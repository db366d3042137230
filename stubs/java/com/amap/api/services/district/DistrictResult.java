/*
 * Stand-in for the AMap search SDK (not served by any registry here): a district search's answer.
 */
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public class DistrictResult {
    private final ArrayList<DistrictItem> district;

    DistrictResult(ArrayList<DistrictItem> district) {
        this.district = district;
    }

    public AMapException getAMapException() {
        return new AMapException(1000);
    }

    public ArrayList<DistrictItem> getDistrict() {
        return district;
    }
}
