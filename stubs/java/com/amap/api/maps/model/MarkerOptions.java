/*
 * Stand-in for the AMap map SDK (not served by any registry here): what a new marker looks like.
 */
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
