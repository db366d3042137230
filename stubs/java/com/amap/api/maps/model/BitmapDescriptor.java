/*
 * Stand-in for the AMap map SDK (not served by any registry here): a marker icon (a drawable resource).
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
