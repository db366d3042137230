/*
 * Collects a free-text company description and returns it to the caller. The confirm action reads
 * the EditText at the moment of the tap, logs the text, and sets result code 1 with it under the
 * extra introduce. An untouched field therefore yields an empty string, not null.
 */
package com.cydelix.ztb.index;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtanix.library.ui.TitleBar;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;

public class BusinessIntroduceActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private EditText mEtIntroduce;
    @Override
    public int initResource() {
        return R.layout.activity_business_introduce;
    }

    @Override
    public void initView() {
        initTitleBar();
        // This lookup comes after initTitleBar, but the confirm action reads the field only when
        // tapped, and initView has finished by then.
        mEtIntroduce= (EditText) findViewById(R.id.et_business_introduce);

    }

    @Override
    public void initData() {

    }
    public void initTitleBar(){
        mTitleBar= (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("公司简介");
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
                intent.putExtra("introduce",mEtIntroduce.getText().toString());
                Log.i("performAction",mEtIntroduce.getText().toString());
                setResult(1,intent);
                finish();

            }
        });
        tvCommit.setTextColor(getResources().getColor(R.color.color_text_main));

    }
}
