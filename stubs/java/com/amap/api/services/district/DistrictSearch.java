/*
 * Stand-in for the AMap search SDK (not served by any registry here): finds the cities or
 * districts of the data file named by the query's keywords (at the query's level, "city" or
 * "district"; any level when none is set) and answers on the main looper.
 */
package com.amap.api.services.district;

import android.content.Context;

import com.amap.api.services.core.StandInData;

import java.util.ArrayList;

public class DistrictSearch {
    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult districtResult);
    }

    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAsyn() {
        final ArrayList<DistrictItem> items = new ArrayList<>();
        int level = "city".equals(query.level) ? 1 : DistrictSearchQuery.KEYWORDS_DISTRICT.equals(query.level) ? 2 : 0;
        for (StandInData.Region r : StandInData.REGIONS) {
            if (r.level > 0 && (level == 0 || r.level == level) && StandInData.matches(r, query.keywords)) {
                items.add(new DistrictItem(r));
            }
        }
        StandInData.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDistrictSearched(new DistrictResult(items));
                }
            }
        });
    }
}
