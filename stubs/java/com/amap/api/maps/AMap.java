/*
 * Stand-in for the AMap map SDK (not served by any registry here): the map of a MapView, with no
 * renderer. It keeps the markers, the camera, the listeners and the location source it is given.
 * Camera moves (moveCamera/animateCamera) take effect at once and call the camera-change listener
 * (onCameraChange, then onCameraChangeFinish). Turning the location layer on with a source set
 * activates the source; the positions it reports place the my-location marker.
 * Host hooks (what a tap on the real map does): getMapScreenMarkers(), clickMarker(Marker),
 * clickMap(LatLng), getCameraPosition().
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int lastId;
    private Marker myLocation;
    private boolean myLocationShown, myLocationEnabled, sourceActive;
    private LocationSource locationSource;
    private CameraPosition camera = new CameraPosition(new LatLng(39.904989, 116.405285), 10);
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraChangeListener cameraChangeListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationRotateAngle(float angle) {
    }

    public void setMyLocationType(int type) {
    }

    public void setLocationSource(LocationSource source) {
        deactivate();
        locationSource = source;
        activate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled && myLocation == null) {
            myLocation = new Marker("Marker" + (++lastId), null);
        }
        if (enabled) {
            activate();
        } else {
            deactivate();
            myLocationShown = false;
        }
    }

    private void activate() {
        if (myLocationEnabled && locationSource != null && !sourceActive) {
            sourceActive = true;
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                    myLocationShown = true;
                    view.invalidate();
                }
            });
        }
    }

    void deactivate() {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("Marker" + (++lastId), options.getPosition());
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** The markers on the map, the my-location marker first once placed. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> list = new ArrayList<>();
        if (myLocationShown) {
            list.add(myLocation);
        }
        list.addAll(markers);
        return list;
    }

    boolean isMyLocation(Marker marker) {
        return marker == myLocation;
    }

    public void clear() {
        clear(false);
    }

    public void clear(boolean keepMyLocation) {
        markers.clear();
        myLocationShown &= keepMyLocation;
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** Host hook: a tap on the marker. The listener runs; unless it consumes the tap, the info window shows. */
    public boolean clickMarker(Marker marker) {
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed) {
            marker.showInfoWindow();
        }
        return consumed;
    }

    /** Host hook: a tap on the map away from the markers. */
    public void clickMap(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }
}
