/*
 * Lists income and expenditure rows in a DMRecyclerView with pull-to-refresh and load-more.
 * initView creates the list, its vertical LinearLayoutManager and the PaymentDetailsAdapter.
 * initData then attaches the refresh and load-more listeners and performs the first load, so it
 * depends on initView having run first. Both listeners lead into getPaymentDetailsData, which
 * builds the rows locally. The isRefresh flag is its only signal to clear the adapter before
 * appending. The title bar carries a back icon and a text action.
 */
package com.cydelix.ztb.ui.activity.user.wallet;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.dmrecyclerview.DMRecyclerView;
import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.ui.adapter.PaymentDetailsAdapter;
import com.cydelix.ztb.ui.model.PaymentDetailsModel;
import com.zhy.http.okhttp.ResponseDataListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PaymentDetailsActivity extends BaseActivity {
    private DMRecyclerView mDrvPaymentDetails;
    private PaymentDetailsAdapter mPaymentDetailsAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private List<DisplayableItem> mModules;
    /**
     * Page counter starting at 1. Load-more increments it before each load, so the first load-more
     * runs with page 2.
     */
    protected int mCurrentPage = 1;
    /**
     * Set by the pull-to-refresh handler and cleared by getPaymentDetailsData once it has emptied
     * the adapter, so only the load directly after a refresh replaces rows.
     */
    private boolean isRefresh = false;
    private int mCurrentType;

    @Override
    public int initResource() {
        return R.layout.activity_payment_details;
    }

    @Override
    public void initView() {
        initTitleBar();

        mDrvPaymentDetails = (DMRecyclerView) findViewById(R.id.drv_payment_details);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // 确定使用RecyclerView的布局为竖向排版
        mDrvPaymentDetails.setLayoutManager(mLinearLayoutManager);
        // RecyclerView的默认动画
        mDrvPaymentDetails.setItemAnimator(new DefaultItemAnimator());
        mCurrentPage = 1;
        // The adapter is created once and kept; refresh and load-more only change its contents.
        mPaymentDetailsAdapter = new PaymentDetailsAdapter(this);
        mDrvPaymentDetails.setAdapter(mPaymentDetailsAdapter);
    }

    @Override
    public void initData() {
        mDrvPaymentDetails.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // The flag must be set before the load so getPaymentDetailsData clears old rows
                // instead of appending.
                isRefresh = true;
                getPaymentDetailsData();
            }
        });
        mDrvPaymentDetails.addOnLoadMoreListener(new DMRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mCurrentPage++;
                getPaymentDetailsData();
            }
        });

        // Initial load with isRefresh false: the adapter starts empty and receives four rows.
        getPaymentDetailsData();
    }

    /**
     * Each call builds four fixed rows in a new list and appends them with addAll. A refresh clears
     * the adapter first, so the rows are replaced; every load-more adds four more rows.
     */
    private void getPaymentDetailsData() {
        mModules = new ArrayList<DisplayableItem>();
        for (int i = 0; i < 4; i++) {
            PaymentDetailsModel paymentDetailsModel = new PaymentDetailsModel();
            paymentDetailsModel.setSum("400元 ");
            paymentDetailsModel.setDetail("某某支付");
            paymentDetailsModel.setArriveTime("12:12:12\n2015/12/12");
            mModules.add(paymentDetailsModel);
        }
        // The flag is cleared in the same step it is acted on, so later load-more calls append
        // again. Trace: 4 rows initially, 12 after two load-mores, 4 again after a refresh.
        if (isRefresh) {
            isRefresh = false;
            mPaymentDetailsAdapter.removeAll();
        }
        mPaymentDetailsAdapter.addAll(mModules);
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

    private Map<String, String> paymentDetailsParams() {
        return new HashMap<String, String>();
    }

    private void initTitleBar() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("收支明细");
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        // Action text uses the accent colour resolved through ResourceUtil, set before the text
        // action is added.
        titlebar.setActionTextColor(ResourceUtil.getColor(R.color.colorAccent));
        titlebar.addAction(new TitleBar.TextAction("清空") {
            @Override
            public void performAction(View view) {
            }
        });
    }
}
