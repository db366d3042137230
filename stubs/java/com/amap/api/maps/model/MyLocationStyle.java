/*
 * Stand-in for the AMap map SDK (not served by any registry here): the look of the my-location
 * dot (the stand-in map draws a plain dot).
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }
}
