/*
 * Lets the user pick a company ownership type from eight fixed labels and hands the choice back to
 * the caller. onItemClick stores the label and row and moves the tick. The confirm action returns
 * both values under the extras character and result_param_position, with result code 1. Without a
 * tap, the result carries a null character and position 0.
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

public class BusinessCharacortActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TitleBar mTitleBar;
    private ListView mLvNature;
    private String character;
    private int position;
    @Override
    public int initResource() {
        return R.layout.activity_business_select_item;
    }

    @Override
    public void initView() {

        initTitleBar();
        mLvNature = (ListView) findViewById(R.id.lv_member_count);
    }

    @Override
    public void initData() {

        BusinessSelectItemAdapter adapter = new BusinessSelectItemAdapter(BusinessCharacortActivity.this,new String[]{"国有企业", "集体企业", "联营企业", "股份合作制企业","私营企业","个体户","合伙企业","有限责任公司"});
        mLvNature.setAdapter(adapter);
        mLvNature.setOnItemClickListener(this);
    }

    /**
     * This must run before anything uses mTitleBar, which is why initView calls it first, ahead of
     * the list lookup.
     */
    public void initTitleBar(){
        mTitleBar= (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setTitle("性质");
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
                intent.putExtra("character",character);
                intent.putExtra("result_param_position",position);
                setResult(1,intent);
                finish();

            }
        });
        tvCommit.setTextColor(getResources().getColor(R.color.color_text_main));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears the tick on every other on-screen row so that only one tick shows. The tapped
        // row's own tick is set after the loop.
        for (int i = 0; i < mLvNature.getCount(); i++){
            if (i !=position){
                // The child index is the row minus the first visible row, e.g. row 7 with row 4 at
                // the top is child 3. Rows above the top give a negative index.
                View refView= mLvNature.getChildAt(i - mLvNature.getFirstVisiblePosition());
                // rows scrolled off screen have no child view
                if (refView != null) {
                    refView.findViewById(R.id.img_select).setVisibility(View.INVISIBLE);
                }
            }
        }

        BusinessSelectItemAdapter selectItemAdapter= (BusinessSelectItemAdapter) parent.getAdapter();
        ImageView imgSelect= (ImageView) view.findViewById(R.id.img_select);
        // getItem returns the label at that index of the array given in initData, so position 4
        // yields the fifth label.
        this.character= (String) selectItemAdapter.getItem(position);
        this.position=position;
        imgSelect.setVisibility(View.VISIBLE);
    }
}
