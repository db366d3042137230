/*
 * Shows the user's collected goods in a list with pull-to-refresh and load-more at the bottom.
 * initUI must run before initData, because initData registers its handlers on the recycler view
 * that initUI finds and gives an adapter. The refresh handler, the load-more handler and the first
 * load all go through getGoodsData, which fills the adapter from nine CollectGoodsModel entries
 * built in place. The shared isRefresh flag tells getGoodsData whether to clear the list first.
 */
package com.cydelix.ztb.ui.fragment;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ixtanix.library.ui.dmrecyclerview.DMRecyclerView;
import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseFragment;
import com.cydelix.ztb.ui.adapter.CollectGoodsAdapter;
import com.cydelix.ztb.ui.model.CollectGoodsModel;
import com.zhy.http.okhttp.ResponseDataListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CollectGoodsFragment extends BaseFragment {

    private List<DisplayableItem> mModules;
    private CollectGoodsAdapter mCollectGoodsAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private DMRecyclerView mRvCollect;
    /**
     * Starts at 1 and is reset to 1 in initUI; load-more raises it by one, but getGoodsData builds
     * the same entries whatever its value.
     */
    protected int mCurrentPage = 1;
    private int mCurrentType;

    private boolean isRefresh = false;


    @Override
    public int initResource() {
        return R.layout.fragment_common_collect;
    }

    @Override
    public void initUI(View view) {
        mRvCollect = (DMRecyclerView)view.findViewById(R.id.rv_collect);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvCollect.setLayoutManager(mLinearLayoutManager);
        mRvCollect.setItemAnimator(new DefaultItemAnimator());
        mCurrentPage = 1;
        mCollectGoodsAdapter = new CollectGoodsAdapter((Activity)mContext);
        mRvCollect.setAdapter(mCollectGoodsAdapter);
    }

    @Override
    public void initData() {
        mRvCollect.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Set before the call so getGoodsData clears the adapter; getGoodsData then sets
                // it back to false.
                isRefresh = true;
                getGoodsData();
            }
        });

        mRvCollect.addOnLoadMoreListener(new DMRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mCurrentPage++;
                getGoodsData();
            }
        });

        getGoodsData();

    }

    /**
     * Each call appends another nine entries; a refresh first clears the adapter, so only
     * load-more adds to what is shown.
     */
    private void getGoodsData(){
        // A fresh list on each call, so the adapter receives only this batch; the loop index
        // becomes each entry's second field, "0" through "8".
        mModules = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            CollectGoodsModel shopModel = new CollectGoodsModel("", ""+i,"店铺星巴克1", "￥66");
            mModules.add(shopModel);
        }
        if (isRefresh) {
            // Reset before the removal, so the next load-more appends instead of replacing.
            isRefresh = false;
            mCollectGoodsAdapter.removeAll();
        }
        mCollectGoodsAdapter.addAll(mModules);
    }

    private ResponseDataListener responseListener() {
        return new ResponseDataListener() {
            @Override
            public void onSuccess(Object responseObj) throws JSONException {
            }

            @Override
            public void onFailed(String e) {
            }
        };
    }


    private Map<String, String> goodsParams() {
        return new HashMap<String, String>();
    }
}
