/*
 * Stand-in for the AMap weather SDK (not served by any registry here): answers a city's live
 * weather or its forecast (dated from today) from the data file, on the main looper; an unknown
 * city gets an answer without weather.
 */
package com.amap.api.services.weather;

import android.content.Context;

import com.amap.api.services.core.StandInData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeatherSearch {
    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    public WeatherSearch(Context context) {
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void searchWeatherAsyn() {
        String[] w = null;
        for (StandInData.Region r : StandInData.REGIONS) {
            if (r.level == 1 && StandInData.matches(r, query.city)) {
                w = r.weather;
                break;
            }
        }
        final boolean live = query.type == WeatherSearchQuery.WEATHER_TYPE_LIVE;
        final LocalWeatherLive now = w == null ? null : new LocalWeatherLive(w[0].split(",")[0], w[0].split(",")[1]);
        List<LocalDayWeatherForecast> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (int i = 1; w != null && i < w.length; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            String[] d = w[i].split(",");
            days.add(new LocalDayWeatherForecast(f.format(c.getTime()), d[0], d[1], d[2]));
        }
        final LocalWeatherForecast forecast = w == null ? null : new LocalWeatherForecast(days);
        StandInData.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (live) {
                    listener.onWeatherLiveSearched(new LocalWeatherLiveResult(now), 1000);
                } else {
                    listener.onWeatherForecastSearched(new LocalWeatherForecastResult(forecast), 1000);
                }
            }
        });
    }
}
