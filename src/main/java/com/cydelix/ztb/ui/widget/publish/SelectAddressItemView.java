/*
 * Shows one form row with a label and a tappable text that opens the address picker, seeded with
 * the current selection. The chosen address arrives back as an EventBus SelectAddressEvent while
 * the row is attached, and it replaces the selection and the displayed text. getParams turns the
 * selection into address, city_id, district_id, lng and lat. With nothing selected, getParams
 * returns null, which stops PublishView from submitting.
 */
package com.cydelix.ztb.ui.widget.publish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.utils.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布页面地址选择
 */
public class SelectAddressItemView extends BasePublishView implements View.OnClickListener {

    private TextView mLeftText;
    private TextView mSelectText;
    /**
     * Address loaded from a draft; it becomes the selection only when resetData runs.
     */
    private AddressModel mDraftModel;
    /**
     * Current selection, set by resetData or a picker event; null until one of them runs.
     */
    private AddressModel mAddressModel;

    public SelectAddressItemView(Context context) {
        this(context, null);
    }

    public SelectAddressItemView(Context context, AttributeSet attrs) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_publish_select, this, true);

        mLeftText = (TextView) findViewById(R.id.item_publish_select_lefttext);
        mSelectText = (TextView) findViewById(R.id.item_publish_select_text);

        mSelectText.setOnClickListener(this);
    }

    /**
     * 设置所需要的参数
     *
     * @param leftText
     */
    public void setViewInfo(String leftText, AddressModel draftModel) {
        mDraftModel = draftModel;
        mLeftText.setText(leftText);
        mSelectText.setText("选择");
    }

    @Override
    public Map<String, String> getParams() {
        if (mAddressModel == null) {
            // The label's asterisks are stripped for the message, so "*地址" gives "请选择地址".
            Toaster.toast("请选择" + mLeftText.getText().toString().replace("*", ""));
            return null;
        } else {
            Map<String, String> params = new HashMap<>();
            String address = mAddressModel.getmAddressDetail();
            String city_id = mAddressModel.getCityCode();
            String district_id = mAddressModel.getAdCode();
            String lng = mAddressModel.getmLongitude();
            String lat = mAddressModel.getmLatitude();
            // Missing address, city and district values are sent as empty strings, while lng and
            // lat are passed through unchanged.
            if (TextUtils.isEmpty(address)) {
                address = "";
            }
            params.put("address", address);
            if (TextUtils.isEmpty(city_id)) {
                city_id = "";
            }
            params.put("city_id", city_id);
            if (TextUtils.isEmpty(district_id)) {
                district_id = "";
            }
            params.put("district_id", district_id);
            params.put("lng", lng);
            params.put("lat", lat);
            return params;
        }
    }

    @Override
    public void resetData() {
        // A null draft leaves the selection untouched, and a draft with an empty detail changes
        // the selection but keeps the current text.
        if (mDraftModel != null) {
            mAddressModel = mDraftModel;
            String addressDetail = mDraftModel.getmAddressDetail();
            if (!TextUtils.isEmpty(addressDetail)) {
                mSelectText.setText(addressDetail);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_publish_select_text:
                // Passes the current selection so the picker can open on it; null is passed before
                // anything is chosen.
                UIHelper.showAddressSelectActivity(mContext, mAddressModel);
                break;
        }
    }

    /**
     * Registered while attached, so selectAddressEvent receives the picker's result. Every
     * registered instance gets the same event.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered on detach, so a removed row stops receiving picker results.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Delivered on the main thread, so the TextView can be updated here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAddressEvent(Event.SelectAddressEvent event) {
        // An event without a model is ignored and keeps the previous selection.
        if (null != event.addressModel) {
            mAddressModel = event.addressModel;
            String addressDetail = mAddressModel.getmAddressDetail();
            if (!TextUtils.isEmpty(addressDetail)) {
                mSelectText.setText(addressDetail);
            }
        }
    }
}
