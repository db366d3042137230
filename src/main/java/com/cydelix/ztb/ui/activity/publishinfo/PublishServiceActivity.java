/*
 * Builds a form for publishing a service listing inside the shared publish_base layout, backed by
 * a PublishView. initView reads the intent, creates the value holders only when a draft JSON is
 * passed, and binds them to PublishView rows. initData then reads the type and fills those same
 * holders from the draft before asking the view to refresh. The title bar's save and publish
 * actions hand the collected form to PublishView, together with the type and the extra parameters
 * from the base class.
 */
package com.cydelix.ztb.ui.activity.publishinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.ui.TitleBar;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.widget.UnitValueModel;
import com.cydelix.ztb.ui.widget.publish.PublishView;
import com.cydelix.ztb.utils.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishServiceActivity extends BaseActivity {

    @ViewInject(R.id.id_publish_base)
    private LinearLayout mContainer;

    private TitleBar mTitleBar;

    private PublishView publishView;

    /**
     * Mutable holders shared with publishView rows: the draft loader appends into them instead of
     * replacing them, so the references the view received in initView stay the ones it reads. They
     * stay null when no draft extra is present.
     */
    private StringBuffer name;
    private AddressModel addressModel;
    private UnitValueModel priceModel;
    private StringBuffer startDate;
    private StringBuffer endDate;
    private List<String> images;
    private StringBuffer otherInfo;


    /**
     * Listing type from the intent's type extra; it is sent as the type parameter on publish and
     * parsed as an int when saving a draft.
     */
    private String mType;
    private String mDraftInfo;

    @Override
    public int initResource() {
        return R.layout.activity_publish_base;
    }

    @Override
    public void initView() {
        initTitleBar();

        publishView = new PublishView(this);

        // publish_id, publish_info_id and publish_is_draft are inherited fields, not declared in
        // this class; they are filled from the intent before the form is built.
        Intent intent = getIntent();
        if (intent != null) {
            mDraftInfo = intent.getStringExtra("draft");
            publish_id = intent.getStringExtra("id");//草稿箱中的数据ID
            publish_info_id = intent.getStringExtra("info_id");//已发布中的数据ID
            publish_is_draft = intent.getBooleanExtra("is_draft", false);//是否是草稿待发的数据
            // Holders are created only for a draft, so that displayDraftInfo has objects to append
            // into; these same instances go to the view rows below.
            if (!TextUtils.isEmpty(mDraftInfo)) {

                name = new StringBuffer();
                addressModel = new AddressModel();
                priceModel = new UnitValueModel();
                startDate = new StringBuffer();
                endDate = new StringBuffer();
                images = new ArrayList<>();
                otherInfo = new StringBuffer();
            }
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                mTitleBar.setTitle(title);
            }
        }

        //信息标题
        publishView.setInputView("*信息标题", "name", name);
        //地址
        publishView.setAddressSelectView("*地址", addressModel);
        //报价单位
        publishView.setEditSelectView(2, R.array.array_price_unit_service, priceModel);
        //时间选择
        publishView.setDateSelectView(startDate, endDate);
        //图片上传
        publishView.setImageSelect("*图片", "pic", images);

        //其他说明
        publishView.setOtherInputView(otherInfo);

        mContainer.addView(publishView);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getStringExtra("type");
        }

        displayDraftInfo();
    }


    /**
     * Needs initView to have run, since it writes into the holders and the publishView created
     * there. Each key is read with opt methods, so a missing key yields an empty string, or 0 for
     * price through optInt. pic is split on the pipe character, so "a.jpg|b.jpg" adds two entries
     * to images.
     */
    private void displayDraftInfo() {
        if (!TextUtils.isEmpty(mDraftInfo)) {
            try {
                JSONObject dataObject = new JSONObject(mDraftInfo);

                name.append(dataObject.optString("name"));
                addressModel.setmLatitude(dataObject.optString("lat"));
                addressModel.setmLongitude(dataObject.optString("lng"));
                addressModel.setmAddressDetail(dataObject.optString("address"));
                addressModel.setCityCode(dataObject.optString("city_id"));
                addressModel.setAdCode(dataObject.optString("district_id"));

                priceModel.setCount(dataObject.optInt("price"));
                priceModel.setServerKey(dataObject.optString("price_unit"));

                startDate.append(dataObject.optString("st"));
                endDate.append(dataObject.optString("et"));

                String[] imageList = dataObject.optString("pic").split("\\|");

                for (int i = 0; i < imageList.length; i++) {
                    images.add(imageList[i]);
                }

                otherInfo.append(dataObject.optString("other"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs once the holders are filled, and also when a JSONException stopped parsing
            // partway, keeping whatever was appended before the error.
            publishView.resetData();
        }
    }

    @Override
    public void onBackPressed() {
        //如果有数据则提醒是否要保存
        onBackRemind(this);
    }

    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("发布消息");
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishServiceActivity.this.onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);

        TextView tvSave = (TextView) mTitleBar.addAction(new TitleBar.TextAction("存草稿") {
            @Override
            public void performAction(View view) {
                // mType must hold a decimal integer here, because Integer.parseInt throws
                // NumberFormatException for null or any other text.
                publishView.saveDraft(Integer.parseInt(mType), extraDraftPublishParams());
            }
        });
        tvSave.setTextColor(getResources().getColor(R.color.text_color_light));

        TextView tvPublish = (TextView) mTitleBar.addAction(new TitleBar.TextAction("发布") {
            @Override
            public void performAction(View view) {
                Map<String, String> params = new HashMap<>();
                params.put("type", mType);

                // extraPublishParams is inherited and called twice. When its map is not null it is
                // merged after the type entry, so a type key inside it would replace mType.
                if (extraPublishParams() != null) {
                    params.putAll(extraPublishParams());
                }

                publishView.publishData(DamaiApi.API_PUBLISH_SERVICE, params);
            }
        });
        tvPublish.setTextColor(getResources().getColor(R.color.color_text_main));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base handling, so publishView sees every activity result delivered
        // to this screen.
        publishView.onActivityResult(requestCode, resultCode, data);
    }

}
