/*
 * Holds one address or city as plain strings and maps it to and from JSON with Gson. Each
 * @SerializedName gives the key used when writing and alternate keys accepted when reading, so one
 * class parses several server shapes as well as the app's own stored JSON. A city_id or
 * district_id read in is written back as cityCode or adCode. The two-argument constructor fills
 * only the city name and address detail; the other fields stay null until set.
 */
package com.cydelix.ztb.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * An address or city: name, region codes (cityCode = city_id, adCode = district_id), position
 * and detail. Stored as JSON in preferences and returned by the opened-city list.
 */
public class AddressModel extends BaseModel {

    /**
     * Reading accepts adCode, district_id or ad_code; if several are present, Gson keeps the last
     * one it meets in the JSON.
     */
    @SerializedName(value = "adCode", alternate = {"district_id", "ad_code"})
    private String adCode;
    @SerializedName(value = "cityCode", alternate = {"city_id"})
    private String cityCode;
    private String province;
    private String title;
    @SerializedName(value = "mAddressDetail", alternate = {"address"})
    private String mAddressDetail;
    @SerializedName(value = "mCityName", alternate = {"city_name", "name"})
    private String mCityName;
    /**
     * Coordinates stay strings, so a value such as "30.5" round-trips unchanged and no number
     * parsing happens here.
     */
    @SerializedName(value = "mLatitude", alternate = {"lat"})
    private String mLatitude;
    @SerializedName(value = "mLongitude", alternate = {"lng"})
    private String mLongitude;

    public AddressModel() {
    }

    public AddressModel(String mCityName, String mAddressDetail) {
        this.mCityName = mCityName;
        this.mAddressDetail = mAddressDetail;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getmAddressDetail() {
        return mAddressDetail;
    }

    public void setmAddressDetail(String mAddressDetail) {
        this.mAddressDetail = mAddressDetail;
    }

    public String getmCityName() {
        return mCityName;
    }

    public void setmCityName(String mCityName) {
        this.mCityName = mCityName;
    }

    public String getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(String mLatitude) {
        this.mLatitude = mLatitude;
    }

    public String getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(String mLongitude) {
        this.mLongitude = mLongitude;
    }
}
