/*
 * Stand-in for the AMap location SDK (not served by any registry here): a location fix (error code
 * 0) with the administrative region it falls in, or a failed fix (another error code).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** No position from the device (the amap.location setting is absent or unreadable). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;
    int errorCode;
    String address = "", province = "", city = "", cityCode = "", district = "", adCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    /** No points of interest in the stand-in's data. */
    public String getPoiName() {
        return "";
    }
}
