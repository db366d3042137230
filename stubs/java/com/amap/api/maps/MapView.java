/*
 * Stand-in for the AMap map SDK (not served by any registry here): the map view. The renderer
 * can't be had, so it is a plain view holding its AMap and drawing each marker as a dot where it
 * lies from the camera (Web Mercator at the camera's zoom): the my-location marker blue, the
 * others red (a marker whose info window shows also gets its title).
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFE8EFE0);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.deactivate();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double[] c = project(map.getCameraPosition().target, map.getCameraPosition().zoom);
        paint.setTextSize(24);
        for (Marker m : map.getMapScreenMarkers()) {
            if (m.getPosition() == null) {
                continue;
            }
            double[] p = project(m.getPosition(), map.getCameraPosition().zoom);
            float x = (float) (getWidth() / 2.0 + p[0] - c[0]), y = (float) (getHeight() / 2.0 + p[1] - c[1]);
            paint.setColor(map.isMyLocation(m) ? Color.BLUE : Color.RED);
            canvas.drawCircle(x, y, 12, paint);
            if (m.isInfoWindowShown()) {
                paint.setColor(Color.BLACK);
                canvas.drawText(m.getTitle(), x + 16, y, paint);
            }
        }
    }

    private static double[] project(LatLng p, float zoom) {
        double world = 256 * Math.pow(2, zoom), s = Math.sin(Math.toRadians(p.latitude));
        return new double[]{(p.longitude + 180) / 360 * world,
                (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world};
    }
}
