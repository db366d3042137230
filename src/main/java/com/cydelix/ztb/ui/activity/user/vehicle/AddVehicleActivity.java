/*
 * Shows an add-vehicle form in which tapping the brand or model field opens a single-choice picker
 * through UIHelper.showSingleSelectActivity, and the chosen text is written back into that field.
 * Each field is tied to its own request code, 1001 for brand and 1002 for model, and
 * onActivityResult uses that code to route the returned "single_selected_text" extra to the right
 * field. The image select view also receives every successful result. The title bar's back arrow
 * closes the screen.
 */
package com.cydelix.ztb.ui.activity.user.vehicle;

import android.app.Activity;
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

/**
 * 添加车辆
 */
public class AddVehicleActivity extends BaseActivity {

    private TextView tv_vehicle_brand;
    private TextView tv_vehicle_model;
    private ImageSelectView mImageSelectView;
    private TitleBar titlebar;

    @Override
    public int initResource() {
        return R.layout.activity_add_vehicle;
    }

    @Override
    public void initView() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        // initTitleBar uses titlebar, so the lookup on the line above has to run first.
        initTitleBar();
        tv_vehicle_brand = (TextView) findViewById(R.id.tv_vehicle_brand);
        tv_vehicle_model = (TextView) findViewById(R.id.tv_vehicle_model);

        // Passing this works because the activity's own onClick override handles both fields and
        // tells them apart by view id.
        tv_vehicle_brand.setOnClickListener(this);
        tv_vehicle_model.setOnClickListener(this);

        mImageSelectView = (ImageSelectView) findViewById(R.id.add_vehicle_image_select_view);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vehicle_brand:
                String equipment_brand_text = tv_vehicle_brand.getText().toString();
                // The field's current text and request code 1001 go to the picker;
                // onActivityResult matches 1001 to write the choice back into the brand field.
                UIHelper.showSingleSelectActivity(this, "品牌", new String[]{"hello", "world"}, equipment_brand_text, 1001);
                break;
            case R.id.tv_vehicle_model:
                String equipment_mode_text = tv_vehicle_model.getText().toString();
                // Same flow as the brand field, but request code 1002 routes the result to the
                // model field.
                UIHelper.showSingleSelectActivity(this, "型号", new String[]{"hello", "world"}, equipment_mode_text, 1002);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves both fields and the image view
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // The image view receives every OK result, including those for 1001 and 1002, before
            // the switch runs.
            mImageSelectView.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1001:
                    String project_type_text = data.getStringExtra("single_selected_text");
                    // TextUtils.isEmpty is true for both null and "", so a missing or empty extra
                    // keeps the previous brand text instead of clearing it.
                    if (!TextUtils.isEmpty(project_type_text)) {
                        tv_vehicle_brand.setText(project_type_text);
                    }
                    break;
                case 1002:
                    final String contract_mode_text = data.getStringExtra("single_selected_text");
                    if (!TextUtils.isEmpty(contract_mode_text)) {
                        tv_vehicle_model.setText(contract_mode_text);
                    }
                    break;
            }
        }
    }
    /**
     * Sets the title, white background, divider and back arrow; the left click listener finishes
     * the activity.
     */
    private void initTitleBar() {

        titlebar.setTitle("添加车辆");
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
