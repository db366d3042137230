/*
 * Sets up a detail screen whose only behaviour in code is its title bar. The bar is white, has a
 * back arrow that calls onBackPressed, and shows two image actions on the right.
 */
package com.cydelix.ztb.index;

import android.view.View;

import com.ixtanix.library.ui.TitleBar;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;

public class OtherServiceInfoActivity extends BaseActivity {
    private TitleBar mTitleBar;
    @Override
    public int initResource() {
        return R.layout.activity_other_service_info;
    }

    @Override
    public void initView() {
        initTitleBar();

    }

    @Override
    public void initData() {

    }
    /**
     * Unlike the picker screens, no title text is set here. Only the colour, divider, back
     * handling and the two image actions are configured.
     */
    public void initTitleBar(){
        mTitleBar= (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        // The actions are added in this order, so this icon is placed before the one added next.
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_collect) {
            @Override
            public void performAction(View view) {

            }
        });
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_share) {
            @Override
            public void performAction(View view) {

            }
        });
    }
}
