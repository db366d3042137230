/*
 * Stand-in for the AMap search SDK (not served by any registry here): a city or district found by
 * a district search.
 */
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInData;

public class DistrictItem {
    private final StandInData.Region region;

    DistrictItem(StandInData.Region region) {
        this.region = region;
    }

    public String getAdcode() {
        return region.adcode;
    }

    public String getCitycode() {
        return region.cityCode;
    }

    public String getName() {
        return region.name;
    }

    public LatLonPoint getCenter() {
        return region.center;
    }
}
