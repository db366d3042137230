/*
 * Stand-in for the AMap search SDK (not served by any registry here): a place name to geocode,
 * within a city (name or code; empty for anywhere).
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName, city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
