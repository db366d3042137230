/*
 * Shows a list of BaseSingleSelectionModel options passed in the launching intent and lets the
 * user tick several of them in a RecyclerView. initData builds MultiSelectRecyclerViewAdapter from
 * the multi_select_data extra and marks the entries from multi_selected_data. The title bar's 确定
 * action then reads the adapter's selected items and returns them under multi_selected_data with
 * RESULT_OK. An empty selection shows a toast and keeps the screen open, and the back arrow
 * finishes without a result.
 */
package com.cydelix.ztb.common.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.common.adapter.MultiSelectRecyclerViewAdapter;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;

import java.io.Serializable;
import java.util.List;

public class MultiSelectActivity extends BaseActivity {

    private TitleBar titlebar;
    private RecyclerView mTvMultiSelect;
    /**
     * Created only in initData, and only when the intent carries a data list; the confirm action
     * reads the selection back from it.
     */
    private MultiSelectRecyclerViewAdapter mMultiSelectRecyclerViewAdapter;

    @Override
    public int initResource() {
        return R.layout.activity_multi_select;
    }

    @Override
    public void initView() {
        initTitleBar();
        mTvMultiSelect = (RecyclerView) findViewById(R.id.tv_multi_select);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mTvMultiSelect.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null){
            // Reads three extras: the full option list, the title, and the options already chosen.
            // Both lists are cast unchecked from Serializable.
            List<BaseSingleSelectionModel> selectionModels = (List<BaseSingleSelectionModel>) intent.getSerializableExtra("multi_select_data");
            String title = intent.getStringExtra("multi_select_title");
            List<BaseSingleSelectionModel> multi_selected_data = (List<BaseSingleSelectionModel>) intent.getSerializableExtra("multi_selected_data");
            // An empty or missing title falls back to the default; otherwise every asterisk is
            // stripped, so "*类型" shows as "类型".
            titlebar.setTitle(TextUtils.isEmpty(title)? "选择" : title.replace("*",""));
            if (selectionModels != null){
                mMultiSelectRecyclerViewAdapter = new MultiSelectRecyclerViewAdapter(selectionModels, this);
                mTvMultiSelect.setAdapter(mMultiSelectRecyclerViewAdapter);
                // Preselection is applied after the adapter is attached, using the
                // multi_selected_data extra, the same key the confirm action writes.
                mMultiSelectRecyclerViewAdapter.setSelectedItems(multi_selected_data);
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
        titlebar.setActionTextColor(ResourceUtil.getColor(R.color.text_color_normal));
        titlebar.addAction(new TitleBar.TextAction("确定") {
                               @Override
                               public void performAction(View view) {
                                   List<BaseSingleSelectionModel> selectedItems = mMultiSelectRecyclerViewAdapter.getSelectedItems();
                                   if (selectedItems != null && selectedItems.size() >0){
                                       Intent intent = new Intent();
                                       // The cast requires the adapter's list to be a Serializable
                                       // implementation. The key matches the one read in initData,
                                       // so a returned result can be passed back in as the next
                                       // preselection.
                                       intent.putExtra("multi_selected_data", (Serializable) selectedItems);
                                       setResult(RESULT_OK, intent);
                                       finish();
                                   }else {
                                       Toaster.toast("未选择");
                                   }

                               }
                           }
        );
    }

}
