/*
 * Shows a fixed list of industry names and returns the one the user picks. initData fills the
 * shared single-choice list layout with eight labels. onItemClick records the tapped label and row
 * and moves the visible tick mark to that row. The confirm action in the title bar packs both
 * stored values into a result Intent and finishes. If confirm is pressed before any tap, business
 * is still null and position is 0.
 */
package com.cydelix.ztb.index;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanix.library.ui.TitleBar;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.ui.adapter.BusinessSelectItemAdapter;

public class BusinessBusinessActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TitleBar mTitleBar;
    private ListView mLvIndustry;
    /**
     * business and position are written only by onItemClick and read only by the confirm action.
     */
    private String business;
    private int position;
    @Override
    public int initResource() {
        return R.layout.activity_business_select_item;
    }

    @Override
    public void initView() {

        initTitleBar();
        mLvIndustry = (ListView) findViewById(R.id.lv_member_count);
    }

    @Override
    public void initData() {

        BusinessSelectItemAdapter adapter = new BusinessSelectItemAdapter(BusinessBusinessActivity.this,new String[]{"餐饮", "汽车销售/汽车维修/汽车保养", "船舶销售/船舶维修/船舶保养", "家政公司","法律","保险/金融","国企/事业单位","其他"});
        mLvIndustry.setAdapter(adapter);
        mLvIndustry.setOnItemClickListener(this);
    }

    public void initTitleBar(){
        mTitleBar= (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setTitle("行业");
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        TextView tvCommit= (TextView) mTitleBar.addAction(new TitleBar.TextAction("确定") {
            @Override
            public void performAction(View view) {

                Intent intent=new Intent();
                intent.putExtra("business",business);
                intent.putExtra("result_param_position",position);
                // This screen reports result code 4 rather than RESULT_OK, while the other pickers
                // here use 1, so a caller launching several of them can tell them apart by code.
                setResult(4,intent);
                finish();

            }
        });
        tvCommit.setTextColor(getResources().getColor(R.color.color_text_main));

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < mLvIndustry.getCount(); i++){
            if (i !=position){
               // Converts an adapter position into a child index: with row 3 first on screen, row
               // 5 is child 2.
               View refView= mLvIndustry.getChildAt(i - mLvIndustry.getFirstVisiblePosition());
                // rows scrolled off screen have no child view
                if (refView != null) {
                    refView.findViewById(R.id.img_select).setVisibility(View.INVISIBLE);
                }
            }
        }

        BusinessSelectItemAdapter selectItemAdapter= (BusinessSelectItemAdapter) parent.getAdapter();
        ImageView imgSelect= (ImageView) view.findViewById(R.id.img_select);
        this.business= (String) selectItemAdapter.getItem(position);
        this.position=position;
        imgSelect.setVisibility(View.VISIBLE);
    }
}
