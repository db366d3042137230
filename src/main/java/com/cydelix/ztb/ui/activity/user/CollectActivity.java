/*
 * Shows the user's favourites as two tabs by switching a single container between an info fragment
 * and a publisher fragment. Both fragments are created once in initView. initData shows the info
 * fragment, and onCheckedChanged replaces the container's content whenever the radio selection
 * changes.
 */
package com.cydelix.ztb.ui.activity.user;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.ui.fragment.CollectInfoFragment;
import com.cydelix.ztb.ui.fragment.CollectPublisherFragment;

/**
 * 收藏夹
 */
public class CollectActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRgCollectType;
    private FrameLayout layout_collect;
    private CollectInfoFragment collectInfoFragment;
    private CollectPublisherFragment collectPublisherFragment;

    @Override
    public int initResource() {
        return R.layout.activity_collect;
    }

    @Override
    public void initView() {
        initTitleBar();
        mRgCollectType = (RadioGroup) findViewById(R.id.rg_collect_type);
        layout_collect = (FrameLayout) findViewById(R.id.layout_collect_container);
        mRgCollectType.setOnCheckedChangeListener(this);
        // Created once and reused, so each replace swaps these same two instances in and out of
        // the container.
        collectInfoFragment = new CollectInfoFragment();
        collectPublisherFragment = new CollectPublisherFragment();
    }

    @Override
    public void initData() {
        // Shows the info tab first; this relies on initView having already created the fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_collect_container, collectInfoFragment).commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // For a checked id other than the two radios, the transaction is begun but never
        // committed, so the container keeps its current fragment.
        switch (checkedId) {
            case R.id.radio_info:
                fragmentTransaction.replace(R.id.layout_collect_container, collectInfoFragment).commit();
                break;
            case R.id.radio_publisher:
                fragmentTransaction.replace(R.id.layout_collect_container, collectPublisherFragment).commit();
                break;
        }
    }

    private void initTitleBar() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        titlebar.setTitle("收藏夹");
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the activity directly with finish().
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        titlebar.setActionTextColor(ResourceUtil.getColor(R.color.color_text_main));
    }
}
