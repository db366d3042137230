/*
 * Builds a dialog of three NumberPicker wheels over a province, city and county tree and reports
 * the chosen names when confirmed. show fills each wheel from the current choice of the wheel
 * before it: the cities come from the selected province and the counties from the selected city.
 * Changing a wheel refills the wheels after it and resets them to their first entry.
 * setSelectedItem only takes effect if called before show. With setHideCounty(true) the county
 * wheel is still built but not laid out, and the county reported is "".
 */
package com.ixtanix.library.ui.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择器, a dialog of three wheels over the regions of assets city.json, which fastjson reads
 * as a list of Province: {"areaId","areaName","cities":[{"areaId","areaName","counties":[{"areaId",
 * "areaName"}]}]}.
 */
public class AddressPicker {

    private Activity mActivity;
    private ArrayList<Province> mProvinces;
    private boolean mHideCounty;
    /**
     * Names show tries to preselect; a name matching no entry leaves the first entry selected.
     */
    private String mProvince = "", mCity = "", mCounty = "";
    private OnAddressPickListener mListener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        mActivity = activity;
        mProvinces = provinces;
    }

    public void setHideCounty(boolean hideCounty) {
        mHideCounty = hideCounty;
    }

    /**
     * Preselects by name.
     */
    public void setSelectedItem(String province, String city, String county) {
        mProvince = province;
        mCity = city;
        mCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        mListener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(mActivity);
        final NumberPicker provinceWheel = wheel(layout, true);
        final NumberPicker cityWheel = wheel(layout, true);
        // The county wheel is always created, even when hidden, so counties and name always have a
        // picker to read.
        final NumberPicker countyWheel = wheel(layout, !mHideCounty);
        fill(provinceWheel, mProvinces, mProvince);
        fill(cityWheel, cities(provinceWheel), mCity);
        fill(countyWheel, counties(provinceWheel, cityWheel), mCounty);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The city wheel must be refilled before the counties are read, because counties
                // uses the city wheel's new value; null selects the first city.
                fill(cityWheel, cities(provinceWheel), null);
                fill(countyWheel, counties(provinceWheel, cityWheel), null);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(countyWheel, counties(provinceWheel, cityWheel), null);
            }
        });

        new AlertDialog.Builder(mActivity)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onAddressPicked(name(provinceWheel), name(cityWheel),
                                    mHideCounty ? "" : name(countyWheel));
                        }
                    }
                })
                .show();
    }

    private NumberPicker wheel(LinearLayout layout, boolean shown) {
        NumberPicker picker = new NumberPicker(mActivity);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (shown) {
            layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return picker;
    }

    private List<City> cities(NumberPicker provinceWheel) {
        // The wheel's value is an index into the list; an empty province list gives null, which
        // fill shows as one blank entry.
        return mProvinces.isEmpty() ? null : mProvinces.get(provinceWheel.getValue()).cities;
    }

    private List<County> counties(NumberPicker provinceWheel, NumberPicker cityWheel) {
        List<City> cities = cities(provinceWheel);
        // A province with no cities (a null or empty list) gives no counties, and the county wheel
        // shows one blank entry.
        return cities == null || cities.isEmpty() ? null : cities.get(cityWheel.getValue()).counties;
    }

    /**
     * Shows the areas' names ("" for none) and selects the one named selected, else the first.
     */
    private static void fill(NumberPicker picker, List<? extends Area> areas, String selected) {
        int size = areas == null ? 0 : areas.size();
        // At least one slot so the picker always has a value: an empty or null list gives names
        // [""] with range 0..0.
        String[] names = new String[Math.max(size, 1)];
        names[0] = "";
        int value = 0;
        for (int i = 0; i < size; i++) {
            names[i] = areas.get(i).areaName;
            // With duplicate names the last match wins; for names [A, B, A] and selected A, the
            // value is 2.
            if (names[i] != null && names[i].equals(selected)) {
                value = i;
            }
        }
        // Clearing the old names first keeps a possibly shorter array from being used with the
        // new, larger range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(value);
    }

    private static String name(NumberPicker picker) {
        // Reads the displayed text, so a level with no areas reports "".
        return picker.getDisplayedValues()[picker.getValue()];
    }

    public static class Area {
        public String areaId;
        public String areaName;
    }

    public static class Province extends Area {
        public ArrayList<City> cities;
    }

    public static class City extends Area {
        public ArrayList<County> counties;
    }

    public static class County extends Area {
    }

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);
    }
}
