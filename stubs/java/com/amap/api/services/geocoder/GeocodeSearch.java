/*
 * Stand-in for the AMap search SDK (not served by any registry here): geocoding from the data
 * file, answered on the main looper. A name finds the most specific city or district it names
 * (its full name appearing in it, or equal to its short form), inside the query's city; a point
 * finds the nearest district centre.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint p = query.point;
        StandInData.Region d = StandInData.nearestDistrict(p.getLatitude(), p.getLongitude());
        final RegeocodeResult result = new RegeocodeResult(query,
                new RegeocodeAddress(d, StandInData.address(d, p.getLatitude(), p.getLongitude())));
        StandInData.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 1000);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        String name = query.locationName == null ? "" : query.locationName.trim();
        final List<GeocodeAddress> list = new ArrayList<>();
        int best = 1;
        for (StandInData.Region r : StandInData.REGIONS) {
            if (r.level >= best && !name.isEmpty() && (name.contains(r.name) || StandInData.matches(r, name))
                    && StandInData.inCity(r, query.city)) {
                if (r.level > best) {
                    list.clear();
                    best = r.level;
                }
                list.add(new GeocodeAddress(r));
            }
        }
        StandInData.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(list), 1000);
                }
            }
        });
    }
}
