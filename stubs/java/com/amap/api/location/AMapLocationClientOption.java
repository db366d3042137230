/*
 * Stand-in for the AMap location SDK (not served by any registry here): location options (the
 * stand-in always gives one fix per startLocation, from the device setting).
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }
}
