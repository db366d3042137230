/*
 * Stand-in for the AMap search SDK (not served by any registry here): keyword POI search over the
 * cities and districts of the data file (a place whose name holds the keyword, or is named in it),
 * inside the query's city, a page at a time, answered on the main looper.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;

public class PoiSearch {
    public static class Query {
        final String keyword, city;
        int pageSize = 20, pageNum;

        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        String kw = query.keyword == null ? "" : query.keyword.trim();
        ArrayList<PoiItem> all = new ArrayList<>();
        for (StandInData.Region r : StandInData.REGIONS) {
            if (r.level > 0 && !kw.isEmpty() && (r.name.contains(kw) || kw.contains(r.name) || StandInData.matches(r, kw))
                    && StandInData.inCity(r, query.city)) {
                all.add(new PoiItem(r));
            }
        }
        int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
        final PoiResult result = new PoiResult(query,
                new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + query.pageSize, all.size()))));
        StandInData.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 1000);
                }
            }
        });
    }
}
