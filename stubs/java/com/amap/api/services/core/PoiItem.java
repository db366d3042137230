/*
 * Stand-in for the AMap search SDK (not served by any registry here): a place found by a POI
 * search (here a city or district of the data file).
 */
package com.amap.api.services.core;

public class PoiItem {
    private final StandInData.Region region;

    public PoiItem(StandInData.Region region) {
        this.region = region;
    }

    public LatLonPoint getLatLonPoint() {
        return region.center;
    }

    public String getCityName() {
        return region.city().name;
    }

    public String getTitle() {
        return region.name;
    }

    public String getAdCode() {
        return region.adcode;
    }

    public String getCityCode() {
        return region.cityCode;
    }
}
