/*
 * A single-choice picker over a string array taken from the intent. Tapping a row marks it in
 * SingleSelectAdapter, returns its text as single_selected_text with RESULT_OK and finishes at
 * once. The title and the previously chosen text also come from extras. Without single_select_data
 * the list stays empty and only the back arrow acts.
 */
package com.cydelix.ztb.common.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtanix.library.ui.TitleBar;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.common.adapter.SingleSelectAdapter;

import java.util.Arrays;

public class SingleSelectActivity extends BaseActivity {

    private TitleBar titlebar;
    private ListView lv_single_select;
    private SingleSelectAdapter mSingleSelectAdapter;

    @Override
    public int initResource() {
        return R.layout.activity_single_select;
    }

    @Override
    public void initView() {
        initTitleBar();
        lv_single_select = (ListView) findViewById(R.id.lv_single_select);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null){
            // Any of the three extras may be absent: the array and the prior value are checked
            // before use, and a missing title falls back to 选择.
            String[] strs = intent.getStringArrayExtra("single_select_data");
            String title = intent.getStringExtra("single_select_title");
            String single_selected_data = intent.getStringExtra("single_selected_data");
            titlebar.setTitle(TextUtils.isEmpty(title)? "选择" : title);
            if (strs != null){
                mSingleSelectAdapter = new SingleSelectAdapter(this, Arrays.asList(strs));
                lv_single_select.setAdapter(mSingleSelectAdapter);
                lv_single_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String selectedText = (String) parent.getItemAtPosition(position);
                        // The row is marked before the screen finishes. The result carries the
                        // row's text, not its position.
                        mSingleSelectAdapter.setSelect(position);
                        Intent intent = new Intent();
                        intent.putExtra("single_selected_text", selectedText);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                // A prior value that contains 选择, such as the text 请选择, is treated as no choice.
                // Any other non-empty value is handed to the adapter's setSelect.
                if (!TextUtils.isEmpty(single_selected_data) && !single_selected_data.contains("选择")){
                    mSingleSelectAdapter.setSelect(single_selected_data);
                }
            }
        }
    }

    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("选择");
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
    }

}
