/*
 * Stand-in for the AMap search SDK (not served by any registry here): a geocoded place (a city or
 * district centre of the data file).
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInData;

public class GeocodeAddress {
    private final StandInData.Region region;

    GeocodeAddress(StandInData.Region region) {
        this.region = region;
    }

    public LatLonPoint getLatLonPoint() {
        return region.center;
    }

    public String getAdcode() {
        return region.adcode;
    }

    public String getCity() {
        return region.city().name;
    }

    public String getProvince() {
        return region.province().name;
    }
}
