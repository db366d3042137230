/*
 * Stand-in for the AMap map SDK (not served by any registry here): the map's controls (the
 * stand-in map draws none).
 */
package com.amap.api.maps;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
