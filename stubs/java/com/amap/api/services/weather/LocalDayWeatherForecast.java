/*
 * Stand-in for the AMap weather SDK (not served by any registry here): one day of a forecast.
 */
package com.amap.api.services.weather;

public class LocalDayWeatherForecast {
    private final String date, dayWeather, dayTemp, nightTemp;

    LocalDayWeatherForecast(String date, String dayWeather, String dayTemp, String nightTemp) {
        this.date = date;
        this.dayWeather = dayWeather;
        this.dayTemp = dayTemp;
        this.nightTemp = nightTemp;
    }

    public String getDate() {
        return date;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public String getDayTemp() {
        return dayTemp;
    }

    public String getNightTemp() {
        return nightTemp;
    }
}
