/*
 * Stand-in for the AMap weather SDK (not served by any registry here): a city's weather now.
 */
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private final String weather, temperature;

    LocalWeatherLive(String weather, String temperature) {
        this.weather = weather;
        this.temperature = temperature;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeather() {
        return weather;
    }
}
