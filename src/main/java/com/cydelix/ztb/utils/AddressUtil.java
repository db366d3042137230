/*
 * Stores recently visited city addresses as JSON in shared preferences, in the
 * sp_location_file_common file. One key holds a list with the newest city first and one entry per
 * city name. A second key holds a single address: addRecentVisitCity overwrites it and
 * getRecentVisitCity reads it back. Writing one key never changes the other.
 */
package com.cydelix.ztb.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixtanix.library.utils.JsonUtil;
import com.ixtanix.library.utils.PreferenceHelper;
import com.cydelix.ztb.ui.model.AddressModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址缓存util
 */
public class AddressUtil {


    //--------------------------------------------------------基于列表的地址历史记录操作------------------------------------------------

    /**
     * 添加最近访问城市地址到列表
     *
     * @param context      context
     * @param addressModel AddressModel
     */
    public static void addChildRecentVisitCity(Context context, AddressModel addressModel) {
        List<AddressModel> addressModels;

        // The stored value is the JSON array written at the end of this method. If it is empty or
        // missing, a new list is started.
        String cities = PreferenceHelper.readString(context, "sp_location_file_common", "sp_history_recent_visit_city_list");
        if (!TextUtils.isEmpty(cities)) {
            addressModels = (List<AddressModel>) JsonUtil.jsonToList(cities,
                    new TypeToken<List<AddressModel>>() {
                    }.getType());
            if (addressModels != null && addressModels.size() > 0) {

                // Removes any entry with the same city name, so the city moves to the front
                // instead of appearing twice. Entries with a null name are kept.
                for (int i = 0; i < addressModels.size(); i++) {
                    AddressModel model = addressModels.get(i);
                    String city = model.getmCityName();
                    if (city != null && city.equals(addressModel.getmCityName())) {
                        addressModels.remove(i);
                    }
                }
                // Index 0 puts the newest city first. For example, [B, A] becomes [A, B] when A is
                // visited again.
                addressModels.add(0, addressModel);
            }

        } else {
            addressModels = new ArrayList<>();
            addressModels.add(0, addressModel);

        }
        // The whole list is written back as JSON. No length limit applies, so each new city name
        // adds one entry.
        PreferenceHelper.write(context, "sp_location_file_common", "sp_history_recent_visit_city_list", JsonUtil.objectToJson(addressModels));

    }


    //-------------------------------------------------------------基于实体的地址历史缓存操作-----------------------------------------

    /**
     * 添加最近访问的城市(地址)
     *
     * @param context      context
     * @param addressModel AddressModel
     */
    public static void addRecentVisitCity(Context context, AddressModel addressModel) {
        // Overwrites the previous value, so only the latest address is kept under this key.
        PreferenceHelper.write(context, "sp_location_file_common", "sp_recent_visit_city_list", JsonUtil.objectToJson(addressModel));
    }


    /**
     * 获取最近访问的城市(地址)
     *
     * @param context context
     * @return AddressModel
     */
    public static AddressModel getRecentVisitCity(Context context) {
        // Returns null when nothing is stored. Otherwise the JSON is mapped back into an
        // AddressModel.
        String cityString = PreferenceHelper.readString(context, "sp_location_file_common", "sp_recent_visit_city_list");
        AddressModel addressModel = null;
        if (!TextUtils.isEmpty(cityString)) {
            addressModel = JsonUtil.jsonToBean(cityString, AddressModel.class);
        }

        return addressModel;
    }


}
