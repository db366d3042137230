/*
 * The same picker flow as the string version, but over BaseSingleSelectionModel items. The list
 * comes from the single_select_data serializable extra, and a tap returns the chosen model object
 * with RESULT_OK and finishes. The previously chosen model from single_selected_data is handed to
 * the adapter to mark. It shares the activity_single_select layout with the string picker.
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
import com.cydelix.ztb.common.adapter.SingleSelectionAdapter;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;

import java.util.List;

public class SingleSelectionActivity extends BaseActivity {

    private TitleBar titlebar;
    private ListView lv_single_select;
    private SingleSelectionAdapter mSingleSelectionAdapter;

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
            // Both model extras are cast unchecked from Serializable, so callers must put a List
            // of BaseSingleSelectionModel and a single model under these keys.
            List<BaseSingleSelectionModel> mArrayList = (List<BaseSingleSelectionModel>) intent.getSerializableExtra("single_select_data");
            String title = intent.getStringExtra("single_select_title");
            BaseSingleSelectionModel single_selected_data = (BaseSingleSelectionModel) intent.getSerializableExtra("single_selected_data");
            titlebar.setTitle(TextUtils.isEmpty(title)? "选择" : title);
            if (mArrayList != null){
                mSingleSelectionAdapter = new SingleSelectionAdapter(this, mArrayList);
                lv_single_select.setAdapter(mSingleSelectionAdapter);
                lv_single_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        BaseSingleSelectionModel baseSingleSelectionModel = (BaseSingleSelectionModel) parent.getItemAtPosition(position);
                        mSingleSelectionAdapter.setSelect(position);
                        Intent intent = new Intent();
                        // Here the single_selected_text key carries the whole model, so callers
                        // must read it as a Serializable and not as a String.
                        intent.putExtra("single_selected_text", baseSingleSelectionModel);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                // The prior choice is marked only when present; matching it to a row is left to
                // the adapter.
                if (single_selected_data != null){
                    mSingleSelectionAdapter.setSelect(single_selected_data);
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
