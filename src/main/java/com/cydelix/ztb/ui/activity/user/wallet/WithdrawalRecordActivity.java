/*
 * Shows withdrawal records in a DMRecyclerView backed by WithdrawalRecordAdapter, with
 * pull-to-refresh and load-more. initView builds the list and adapter, and initData registers the
 * two listeners and runs the first load, so initView must come first. Both listeners call
 * getWithdrawalRecordData. It reads isRefresh to decide whether to empty the adapter before
 * appending the locally built rows. The title bar has only a back icon.
 */
package com.cydelix.ztb.ui.activity.user.wallet;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.dmrecyclerview.DMRecyclerView;
import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.ui.adapter.WithdrawalRecordAdapter;
import com.cydelix.ztb.ui.model.WithdrawalRecordModel;
import com.zhy.http.okhttp.ResponseDataListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * description：提现记录
 */

public class WithdrawalRecordActivity extends BaseActivity {
    private DMRecyclerView mDrvWithdrawalRecord;
    private WithdrawalRecordAdapter mWithdrawalRecordAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private List<DisplayableItem> mModules;
    /**
     * Starts at 1 and is incremented by load-more ahead of each load, so the first load-more runs
     * with page 2.
     */
    protected int mCurrentPage = 1;
    /**
     * Raised only by the pull-to-refresh handler; getWithdrawalRecordData lowers it as soon as it
     * clears the adapter.
     */
    private boolean isRefresh = false;
    private int mCurrentType;

    @Override
    public int initResource() {
        return R.layout.activity_withdrawal_record;
    }

    @Override
    public void initView() {
        initTitleBar();
        mDrvWithdrawalRecord = (DMRecyclerView) findViewById(R.id.drv_withdrawal_record);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // 确定使用RecyclerView的布局为竖向排版
        mDrvWithdrawalRecord.setLayoutManager(mLinearLayoutManager);
        // RecyclerView的默认动画
        mDrvWithdrawalRecord.setItemAnimator(new DefaultItemAnimator());
        mCurrentPage = 1;
        // One adapter lives for the whole activity; loads only add to it or empty it.
        mWithdrawalRecordAdapter = new WithdrawalRecordAdapter(this);
        mDrvWithdrawalRecord.setAdapter(mWithdrawalRecordAdapter);
    }

    @Override
    public void initData() {
        mDrvWithdrawalRecord.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Set before loading so this load replaces the list rather than extending it.
                isRefresh = true;
                getWithdrawalRecordData();
            }
        });
        mDrvWithdrawalRecord.addOnLoadMoreListener(new DMRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mCurrentPage++;
                getWithdrawalRecordData();
            }
        });

        // First load: isRefresh is false, so nine rows are appended to the empty adapter.
        getWithdrawalRecordData();
    }

    /**
     * Each call builds nine fixed rows in a new list and appends them with addAll. A refresh clears
     * the adapter first, so it shows nine rows and each load-more adds nine more.
     */
    private void getWithdrawalRecordData() {
        // Resetting the flag here means only the first load after a pull-to-refresh clears. With
        // 18 rows after one load-more, a refresh leaves 9.
        if (isRefresh) {
            isRefresh = false;
            mWithdrawalRecordAdapter.removeAll();
        }
        // A fresh list each call, so rows from earlier loads are not passed to addAll again.
        mModules = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            WithdrawalRecordModel shopModel = new WithdrawalRecordModel();
            shopModel.setSum("400元 ");
            shopModel.setStatus("已完成");
            shopModel.setEnrolmentTime("12:12:12\n2015/12/12");
            shopModel.setCompletionTime("12:12:12\n2015/12/12");
            mModules.add(shopModel);
        }
        mWithdrawalRecordAdapter.addAll(mModules);
    }

    private ResponseDataListener responseListener() {
        return new ResponseDataListener() {
            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onSuccess(Object o) throws JSONException {

            }
        };
    }

    private Map<String, String> withdrawalRecordParams() {
        return new HashMap<String, String>();
    }

    private void initTitleBar() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("提现记录");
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
