/*
 * Stand-in for the AMap search SDK (not served by any registry here): the address of a point: the
 * district (nearest district centre of the data file), its city and province, and where the point
 * lies from the district centre.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.StandInData;

public class RegeocodeAddress {
    private final StandInData.Region d;
    private final String formatAddress;

    RegeocodeAddress(StandInData.Region d, String formatAddress) {
        this.d = d;
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getAdCode() {
        return d.adcode;
    }

    public String getCityCode() {
        return d.cityCode;
    }

    public String getProvince() {
        return d.province().name;
    }

    public String getCity() {
        return d.city().name;
    }

    public String getDistrict() {
        return d.name;
    }
}
