/*
 * Stand-in for the AMap map SDK (not served by any registry here): makes marker icons.
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
