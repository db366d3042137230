/*
 * Collects a new device's brand, model and images. Tapping the brand or model field opens a
 * single-choice screen with its own request code, and onActivityResult writes the returned choice
 * back into that field. Image picks go through the ImageSelectView, which is handed every
 * successful result.
 */
package com.cydelix.ztb.ui.activity.user.equipment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.library.ui.ImageSelectView;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.utils.UIHelper;

public class AddEquipmentActivity extends BaseActivity {

    private TextView tv_equipment_brand;
    private ImageSelectView mImageSelectView;
    private TitleBar titlebar;
    private TextView tv_equipment_model;

    @Override
    public int initResource() {
        return R.layout.activity_add_equipment;
    }

    @Override
    public void initView() {
        // The title bar is looked up here because initTitleBar uses this field without looking it
        // up itself.
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        initTitleBar();
        tv_equipment_brand = (TextView) findViewById(R.id.tv_equipment_brand);
        tv_equipment_model=(TextView)findViewById(R.id.tv_equipment_model);
        tv_equipment_brand.setOnClickListener(this);
        tv_equipment_model.setOnClickListener(this);
        mImageSelectView = (ImageSelectView) findViewById(R.id.add_equipment_image_select_view);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_equipment_brand:
                String equipment_brand_text = tv_equipment_brand.getText().toString();
                // Sends the current text as the preselected value, together with request code
                // 1001, which onActivityResult maps back to the brand field.
                UIHelper.showSingleSelectActivity(AddEquipmentActivity.this, "品牌", new String[]{"hello", "world"},equipment_brand_text,1001);
                break;
            case R.id.tv_equipment_model:
                String equipment_mode_text = tv_equipment_model.getText().toString();
                // Same flow as the brand field, but with request code 1002, which is routed to the
                // model field.
                UIHelper.showSingleSelectActivity(AddEquipmentActivity.this, "型号", new String[]{"hello", "world"},equipment_mode_text,1002);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored entirely, so neither the image view nor the
        // text fields change.
        if (resultCode == RESULT_OK) {
            // Forwarded before the switch for every successful result, including codes 1001 and
            // 1002. The image view therefore also receives the brand and model results and is left
            // to pick out its own request codes.
            mImageSelectView.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1001:
                    // The picker returns its choice under "single_selected_text"; an empty or
                    // missing value keeps the field's previous text.
                    String project_type_text = data.getStringExtra("single_selected_text");
                    if (!TextUtils.isEmpty(project_type_text)) {
                        tv_equipment_brand.setText(project_type_text);
                    }
                    break;
                case 1002:
                    // Mirrors the brand case for the model field: an empty return value leaves the
                    // current model text in place.
                    String contract_mode_text = data.getStringExtra("single_selected_text");
                    if (!TextUtils.isEmpty(contract_mode_text)) {
                        tv_equipment_model.setText(contract_mode_text);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void initTitleBar() {
        // The add action registered below is attached to the title bar with an empty handler.
        titlebar.setTitle("添加设备");
        titlebar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        titlebar.addAction(new TitleBar.ImageAction(R.drawable.ic_my_vehicle_equipment_add) {
            @Override
            public void performAction(View view) {

            }
        });
    }
}
