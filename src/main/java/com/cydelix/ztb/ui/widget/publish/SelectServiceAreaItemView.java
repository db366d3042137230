/*
 * Shows a required "service area" row whose value is a single string sent as "area". A tap opens
 * the service area screen. The string that screen returns, or the draft string restored by
 * resetData, is both shown on the button and stored in mServiceAreaStr. getParams returns null
 * after a toast while that string is null or empty.
 */
package com.cydelix.ztb.ui.widget.publish;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;
import com.cydelix.ztb.utils.UIHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布信息服务范围
 */
public class SelectServiceAreaItemView extends BasePublishView implements View.OnClickListener {
    private TextView mLeftText, mSelectText;
    private int mRequestCode;
    /**
     * Value sent as "area"; the same text is shown on the button.
     */
    private String mServiceAreaStr;
    private StringBuffer mDraftInfo;

    public SelectServiceAreaItemView(Context context) {
        this(context, null);
    }

    public SelectServiceAreaItemView(Context context, AttributeSet attrs) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_publish_select, this, true);

        mLeftText = (TextView) findViewById(R.id.item_publish_select_lefttext);
        mSelectText = (TextView) findViewById(R.id.item_publish_select_text);
        mSelectText.setOnClickListener(this);

        mLeftText.setText("*服务范围");
        mSelectText.setText("选择");
    }

    public void setViewInfo(StringBuffer serviceAreaStr) {
        this.mDraftInfo = serviceAreaStr;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> requestMap = null;
        if (TextUtils.isEmpty(mServiceAreaStr)) {
            Toaster.toast("请选择服务范围");
        } else {
            requestMap = new HashMap<>();
            requestMap.put("area", mServiceAreaStr);
        }

        return requestMap;
    }

    @Override
    public void resetData() {
        if (mDraftInfo != null && !TextUtils.isEmpty(mDraftInfo.toString())) {
            // The draft text is used as it is, with no check against the picker's choices.
            mServiceAreaStr = mDraftInfo.toString();
            mSelectText.setText(mDraftInfo.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_publish_select_text:
                mRequestCode = getRondomRequestCode();
                UIHelper.showServiceAreaSelectActivity(mContext, mRequestCode);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mRequestCode && data != null) {
            // A missing extra sets the value to null, which getParams then treats as unselected.
            mServiceAreaStr = data.getStringExtra("service_area");
            mSelectText.setText(mServiceAreaStr);
        }
    }
}
