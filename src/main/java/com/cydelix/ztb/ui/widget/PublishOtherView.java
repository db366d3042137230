/*
 * Shows one other listing by the same publisher as a single-row list under a header.
 * addPublishOther reads info_id, type, name, address, price, price_unit, ct and distance from a
 * JSONObject and copies them into one InfoListModel, which a PublishInfoListAdapter displays.
 * Tapping the row opens that listing's detail through UIHelper, but only when the app's current
 * address has both a latitude and a longitude. setVisibility is overridden so that hiding or
 * showing this view also applies to its header and its list.
 */
package com.cydelix.ztb.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixtanix.library.ui.AutoListView;
import com.ixtanix.library.utils.ConvertUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.app.DamaiApplication;
import com.cydelix.ztb.ui.adapter.PublishInfoListAdapter;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.model.InfoListModel;
import com.cydelix.ztb.utils.JSONUtils;
import com.cydelix.ztb.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishOtherView extends LinearLayout {

    private LinearLayout ll_pusher_other;
    private AutoListView auto_lv_publish_info_list;

    public PublishOtherView(Context context) {
        this(context, null);
    }

    public PublishOtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_publish_other, this, true);
        ll_pusher_other = (LinearLayout) findViewById(R.id.ll_pusher_other);
        auto_lv_publish_info_list = (AutoListView) findViewById(R.id.auto_lv_publish_info_list);
    }

    /**
     * super runs first and then both children follow, so a caller such as DetailFooterView only
     * needs to toggle the outer view.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ll_pusher_other.setVisibility(visibility);
        auto_lv_publish_info_list.setVisibility(visibility);
    }

    /**
     * pusherOther must be a JSONObject, or the cast throws ClassCastException. Each field goes
     * through JSONUtils.get and ConvertUtils.getStringFromObject, and ct is stored as the publish
     * time.
     */
    public void addPublishOther(final Context context, Object pusherOther) throws JSONException {
        List<InfoListModel> infoListModelList = new ArrayList<>();
        JSONObject pusherOtherJsonObject = (JSONObject) pusherOther;
        // info_id and type are final because the click listener below captures them.
        final String info_id = ConvertUtils.getStringFromObject(JSONUtils.get(pusherOtherJsonObject, "info_id"));
        final String type = ConvertUtils.getStringFromObject(JSONUtils.get(pusherOtherJsonObject, "type"));
        String name = ConvertUtils.getStringFromObject(JSONUtils.get(pusherOtherJsonObject, "name"));
        String address = ConvertUtils.getStringFromObject(JSONUtils.get(pusherOtherJsonObject, "address"));
        String price = ConvertUtils.getStringFromObject(JSONUtils.get(pusherOtherJsonObject, "price"));
        String price_unit = ConvertUtils.getStringFromObject(JSONUtils.get(pusherOtherJsonObject, "price_unit"));
        String ct = ConvertUtils.getStringFromObject(JSONUtils.get(pusherOtherJsonObject, "ct"));
        String distance = ConvertUtils.getStringFromObject(JSONUtils.get(pusherOtherJsonObject, "distance"));

        InfoListModel infoListModel = new InfoListModel();
        infoListModel.setInfo_id(info_id);
        infoListModel.setType(type);
        infoListModel.setAddress(address);
        infoListModel.setName(name);
        infoListModel.setDistance(distance);
        infoListModel.setPrice(price);
        infoListModel.setPrice_unit(price_unit);
        infoListModel.setPublishTime(ct);
        infoListModelList.add(infoListModel);

        // Each call builds a new list, adapter and click listener that replace the ones from any
        // earlier call, so rows are never added to.
        final PublishInfoListAdapter publishInfoListAdapter = new PublishInfoListAdapter(context, infoListModelList);
        auto_lv_publish_info_list.setAdapter(publishInfoListAdapter);
        auto_lv_publish_info_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is not read, since the list only ever holds one row. The current
                // address is looked up at click time, not when the view was built; with no address
                // or an empty coordinate the tap does nothing. showDetail takes the longitude
                // before the latitude.
                AddressModel addressModel = DamaiApplication.getInstance().getCurrentAddressModel();
                if (addressModel != null) {
                    String lat = addressModel.getmLatitude();
                    String lng = addressModel.getmLongitude();
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                        UIHelper.showDetail(context, type, info_id, lng, lat);
                    }
                }
            }
        });
    }
}
