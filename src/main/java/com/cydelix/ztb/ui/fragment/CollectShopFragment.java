/*
 * Shows the user's collected shops in a list with pull-to-refresh and load-more. initUI finds the
 * recycler view and attaches the adapter, so it must run before initData registers handlers on
 * that view and makes the first load. All three triggers call getShopData, which fills the adapter
 * from nine CollectShopModel entries built in place; the shared isRefresh flag decides whether the
 * adapter is cleared first.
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
import com.cydelix.ztb.ui.adapter.CollectShopAdapter;
import com.cydelix.ztb.ui.model.CollectShopModel;
import com.zhy.http.okhttp.ResponseDataListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CollectShopFragment extends BaseFragment {

    private List<DisplayableItem> mModules;
    private CollectShopAdapter mCollectShopAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private DMRecyclerView mRvCollect;
    /**
     * Reset to 1 in initUI and raised by each load-more, though getShopData produces the same
     * entries for every page.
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
        mCollectShopAdapter = new CollectShopAdapter((Activity)mContext);
        mRvCollect.setAdapter(mCollectShopAdapter);
    }

    @Override
    public void initData() {
        mRvCollect.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Raised before the call so getShopData empties the adapter first; getShopData
                // clears the flag afterwards.
                isRefresh = true;
                getShopData();
            }
        });

        mRvCollect.addOnLoadMoreListener(new DMRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mCurrentPage++;
                getShopData();
            }
        });

        getShopData();

    }

    /**
     * Appends nine entries per call; a refresh first clears the adapter, so only load-more grows
     * the list.
     */
    private void getShopData(){
        // Each call builds its own list, so addAll receives only the new nine; the loop index
        // gives each entry's second field, "0" to "8".
        mModules = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            CollectShopModel shopModel = new CollectShopModel("", ""+i,"店铺星巴克1", "天河区天河北路xx号");
            mModules.add(shopModel);
        }
        if (isRefresh) {
            // Cleared before removeAll, so the next load-more appends instead of replacing.
            isRefresh = false;
            mCollectShopAdapter.removeAll();
        }
        mCollectShopAdapter.addAll(mModules);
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


    private Map<String, String> shopParams() {
        return new HashMap<String, String>();
    }
}
