/*
 * Stand-in for the AMap SDK (not served by any registry here): the regions (names, adcodes, city
 * codes, centres) and the weather per city that the location, search and weather stand-ins answer
 * from, read from amap_data.txt beside this class (on the class path).
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StandInData {

    /** A province (level 0), city (1) or district (2); parent is the province of a city, the city of a district. */
    public static final class Region {
        public final int level;
        public final String name, adcode, cityCode;
        public final LatLonPoint center;
        public final Region parent;
        /** Cities only: live weather, temperature, then the forecast days "weather,day,night". */
        public final String[] weather;

        Region(int level, String name, String adcode, String cityCode, LatLonPoint center, Region parent, String[] weather) {
            this.level = level;
            this.name = name;
            this.adcode = adcode;
            this.cityCode = cityCode;
            this.center = center;
            this.parent = parent;
            this.weather = weather;
        }

        public Region city() {
            return level == 2 ? parent : level == 1 ? this : null;
        }

        public Region province() {
            return level == 0 ? this : city().parent;
        }
    }

    public static final List<Region> REGIONS = load();

    private StandInData() {
    }

    private static List<Region> load() {
        List<Region> list = new ArrayList<>();
        Region province = null, city = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                StandInData.class.getResourceAsStream("amap_data.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\\|");
                if (line.startsWith("P|")) {
                    list.add(province = new Region(0, f[1], f[2], "", null, null, null));
                } else if (line.startsWith("C|")) {
                    String[] w = (f[5] + ";" + f[6]).split(";");
                    list.add(city = new Region(1, f[1], f[2], f[3], point(f[4]), province, w));
                } else if (line.startsWith("D|")) {
                    list.add(new Region(2, f[1], f[2], city.cityCode, point(f[3]), city, null));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("amap_data.txt", e);
        }
        return list;
    }

    private static LatLonPoint point(String lngLat) {
        String[] p = lngLat.split(",");
        return new LatLonPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0]));
    }

    /** The name itself, the adcode, or the name without its suffix ("广州" for 广州市, "浦东" for 浦东新区). */
    public static boolean matches(Region r, String q) {
        if (q == null || (q = q.trim()).isEmpty()) {
            return false;
        }
        return r.name.equals(q) || r.adcode.equals(q)
                || (q.length() >= 2 && r.name.startsWith(q) && r.name.length() - q.length() <= 2);
    }

    /** True when city is empty, or names (or codes) r or the city r lies in. */
    public static boolean inCity(Region r, String city) {
        Region c = r.city();
        return city == null || city.trim().isEmpty() || matches(r, city)
                || (c != null && (matches(c, city) || c.cityCode.equals(city.trim())));
    }

    public static Region nearestDistrict(double lat, double lng) {
        Region best = null;
        for (Region r : REGIONS) {
            if (r.level == 2 && (best == null || distance(lat, lng, r.center) < distance(lat, lng, best.center))) {
                best = r;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat, double lng, LatLonPoint p) {
        double a = Math.toRadians(lat), b = Math.toRadians(p.getLatitude());
        double h = Math.pow(Math.sin((b - a) / 2), 2)
                + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(p.getLongitude() - lng) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Province, city and district names followed by where the point lies from the district centre. */
    public static String address(Region d, double lat, double lng) {
        String head = d.province().name + d.city().name + d.name + "中心";
        double m = distance(lat, lng, d.center);
        if (m < 50) {
            return head + "附近";
        }
        double dy = lat - d.center.getLatitude();
        double dx = (lng - d.center.getLongitude()) * Math.cos(Math.toRadians(lat));
        String[] dirs = {"东", "东北", "北", "西北", "西", "西南", "南", "东南"};
        int i = (int) Math.round(Math.atan2(dy, dx) / (Math.PI / 4));
        return head + dirs[(i + 8) % 8] + "方向" + Math.round(m) + "米";
    }

    /** Answers on the main looper, as the SDK's asynchronous calls do. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
