/*
 * Serializable holder for a count, a server key, a value-with-unit text and a unit. UnitValueView
 * displays only its valueUnit text and keeps the model for later reads.
 */
package com.cydelix.ztb.ui.widget;

import java.io.Serializable;

public class UnitValueModel implements Serializable {
    private int count;
    private String serverKey;
    private String valueUnit;
    private String unit;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getServerKey() {
        return serverKey;
    }

    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    public String getValueUnit() {
        return valueUnit;
    }

    public void setValueUnit(String valueUnit) {
        this.valueUnit = valueUnit;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
