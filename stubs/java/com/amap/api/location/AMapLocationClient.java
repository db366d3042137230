/*
 * Stand-in for the AMap location SDK (not served by any registry here). The device's position is
 * the system property "amap.location" ("lat,lng"); each startLocation reports it on the main
 * looper with the province, city, city code, district, adcode and address of the region it falls
 * in (the nearest district centre of the data file), or a failed fix (error code 12) when the
 * property is absent or unreadable.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInData;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stopLocation() {
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate() {
        AMapLocation l = new AMapLocation("amap");
        try {
            String[] p = System.getProperty("amap.location").split(",");
            double lat = Double.parseDouble(p[0].trim()), lng = Double.parseDouble(p[1].trim());
            StandInData.Region d = StandInData.nearestDistrict(lat, lng);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setTime(System.currentTimeMillis());
            l.province = d.province().name;
            l.city = d.city().name;
            l.cityCode = d.cityCode;
            l.district = d.name;
            l.adCode = d.adcode;
            l.address = StandInData.address(d, lat, lng);
        } catch (RuntimeException e) {
            l.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION;
        }
        return l;
    }
}
