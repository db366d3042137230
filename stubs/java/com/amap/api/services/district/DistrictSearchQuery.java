/*
 * Stand-in for the AMap search SDK (not served by any registry here): a district search query
 * (keywords, and the level they name: "city" or "district").
 */
package com.amap.api.services.district;

public class DistrictSearchQuery {
    public static final String KEYWORDS_DISTRICT = "district";
    String keywords, level;

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setKeywordsLevel(String level) {
        this.level = level;
    }

    public void setShowBoundary(boolean showBoundary) {
        // no boundary points in the data file
    }
}
