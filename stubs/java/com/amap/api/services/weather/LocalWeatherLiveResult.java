/*
 * Stand-in for the AMap weather SDK (not served by any registry here): a live weather answer
 * (no live weather for an unknown city).
 */
package com.amap.api.services.weather;

public class LocalWeatherLiveResult {
    private final LocalWeatherLive live;

    LocalWeatherLiveResult(LocalWeatherLive live) {
        this.live = live;
    }

    public LocalWeatherLive getLiveResult() {
        return live;
    }
}
