/*
 * Stand-in for the AMap map SDK (not served by any registry here): a marker on the map, with the
 * object the app attaches, its icon, title and info-window state. Ids are "Marker1", "Marker2"...
 * in order of creation on a map ("Marker1" is the my-location marker when the location layer is
 * on before any marker is added).
 */
package com.amap.api.maps.model;

public class Marker {
    private final String id;
    private LatLng position;
    private Object object;
    private BitmapDescriptor icon;
    private String title;
    private boolean infoWindowShown;

    public Marker(String id, LatLng position) {
        this.id = id;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** The icon's drawable resource, 0 for the default pin. */
    public int getIconResId() {
        return icon == null ? 0 : icon.resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        infoWindowShown = title != null;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
