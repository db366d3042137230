/*
 * Shows a paged, pull-to-refresh list of messages of one of two types, picked with a radio group.
 * initView builds the list and adapter and registers with EventBus. initData wires the refresh and
 * load-more callbacks and starts the first fetch. Every fetch goes through getData, which posts
 * the page number, type, login credentials and current address to the message-list API and hands
 * the parsed MsgModel list to the adapter. The callbacks share mCurrentPage and isRefresh:
 * refreshes and tab changes set isRefresh so the next reply replaces the list, load-more raises
 * the page, and failures lower it again.
 */
package com.cydelix.ztb.ui.activity.index;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioGroup;

import com.ixtanix.library.DamaiLibraryApplication;
import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dmrecyclerview.DMRecyclerView;
import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.app.DamaiApplication;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.adapter.MsgCenterAdapter;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.model.MsgModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgCenterActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    private LinearLayoutManager mLinearLayoutManager;
    private MsgCenterAdapter mMsgCenterAdapter;
    /**
     * 1-based page number sent as "page"; load-more raises it before fetching and the failure
     * paths lower it again, never below 1.
     */
    protected int mCurrentPage = 1;
    /**
     * When true, getData forces page 1, and a successful reply with items clears the adapter
     * before adding them.
     */
    private boolean isRefresh = false;
    /**
     * Only 1 and 2 are ever assigned; params() sends "1" for type 1 and an empty string for
     * anything else.
     */
    private int mType = 1;//默认是政府消息
    private RadioGroup mRadioGroup;
    private List<DisplayableItem> mModules;
    private DMRecyclerView mDMRecyclerView;

    @Override
    public int initResource() {
        return R.layout.activity_msg_center;
    }

    @Override
    public void initView() {
        initTitleBar();
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_collect_type);
        mRadioGroup.setOnCheckedChangeListener(this);
        mDMRecyclerView = (DMRecyclerView) findViewById(R.id.drv_my_msg);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mDMRecyclerView.setLayoutManager(mLinearLayoutManager);
        mDMRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mCurrentPage = 1;
        mType = 1;
        mMsgCenterAdapter = new MsgCenterAdapter(this,mType);
        mDMRecyclerView.setAdapter(mMsgCenterAdapter);
        // Balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }
    @Override
    public void initData() {
        mDMRecyclerView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                isRefresh = true;
                getData();
            }
        });
        mDMRecyclerView.addOnLoadMoreListener(new DMRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Raised before the request so params() reads the new value, e.g. page 2 becomes
                // 3; if that request fails, onFailed sets it back to 2.
                mCurrentPage ++;
                getData();
            }
        });
        getData();
    }

    private void getData(){
        if(isNetworkConnected()) {
            // A refresh restarts from page 1 however many pages were loaded.
            if(isRefresh) {
                mCurrentPage = 1;
            }
            // Empty view type 0 is used while the request runs; success switches it to 1 and the
            // offline branch to 2.
            mDMRecyclerView.setEmptyViewType(0);
            Map<String , String> requestParams = params();
            RequestManager.getInstance().startPostRequest(DamaiApi.API_MSG_LIST, requestParams, new ResponseDataListener() {
                @Override
                public void onSuccess(Object response) {
                    hideWaitDialog();
                    mDMRecyclerView.setEmptyViewType(1);
                    // Rebuilt on each reply, so it holds only the page just received.
                    mModules = new ArrayList<>();
                    Gson gson = new Gson();
                    List<DisplayableItem> infoListModelList = gson.fromJson(response.toString(),
                            new TypeToken<List<MsgModel>>(){}.getType());
                    mModules.addAll(infoListModelList);
                    // A short page after the first ends paging: if PAGE_SIZE were 10 and page 3
                    // returned 4 items, load-more is switched off; a short page 1 leaves it on.
                    if (infoListModelList.size() < DamaiLibraryApplication.PAGE_SIZE && mCurrentPage != 1) {
                        mDMRecyclerView.forbidLoadMore();
                    }
                    // Old items are removed only on a refresh, so load-more replies are appended.
                    if (isRefresh && mMsgCenterAdapter.getItemCount() > 0) {
                        mMsgCenterAdapter.removeAll();
                    }
                    // isRefresh is cleared only when items arrive, so an empty reply leaves it set
                    // for the next call.
                    if (mModules != null && mModules.size() > 0) {
                        mMsgCenterAdapter.addAll(mModules);
                        isRefresh = false;
                    }
                }

                @Override
                public void onFailed(String errorStr) {
                    hideWaitDialog();
                    mDMRecyclerView.refreshComplete();
                    // A failed load-more steps the page back, e.g. 3 to 2, so the next load-more
                    // asks for page 3 again.
                    if(!isRefresh && mCurrentPage != 1) {
                        mCurrentPage --;
                    }
                    Toaster.toast(errorStr);
                }
            });
        } else {
            // Offline: ends the refresh spinner, empties the list, shows empty view type 2 and
            // undoes any load-more page increment.
            mDMRecyclerView.refreshComplete();
            mMsgCenterAdapter.removeAll();
            mDMRecyclerView.setEmptyViewType(2);
            if(!isRefresh) {
                if(mCurrentPage != 1) {
                    mCurrentPage --;
                }
            }
            isRefresh = false;
        }
    }

    private Map<String , String> params (){
        Map<String, String> params = new HashMap<String, String>();
        // uid and token are sent only for a logged-in user.
        if(UserManager.getInstance().isLogin(false)){
            params.put("uid", UserManager.getInstance().getUid());
            params.put("token",UserManager.getInstance().getToken());
        }
        params.put("page", ""+mCurrentPage);
        params.put("type", mType == 1?"1":"");
        AddressModel addressModel = DamaiApplication.getInstance().getCurrentAddressModel();
        // Province, city and ad code are added only when a current address is known.
        if(addressModel != null){
            params.put("province", addressModel.getProvince());
            params.put("city", addressModel.getmCityName());
            params.put("ad_code",addressModel.getAdCode());
        }
        return params;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        switch (checkId) {
            case R.id.radio_government_msg:
                // Switching tabs works like a pull-to-refresh: the page resets to 1 and the other
                // type's items are replaced; the adapter gets the new type before the data
                // arrives.
                isRefresh = true;
                mType = 1;
                mMsgCenterAdapter.setType(mType);
                getData();
                break;
            case R.id.radio_system_msg:
                isRefresh = true;
                mType = 2;
                mMsgCenterAdapter.setType(mType);
                getData();
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyPublsihDeleteEvent(Event.MyPublsihDeleteEvent myPublsihDeleteEvent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        titlebar.setTitle(ResourceUtil.getString(R.string.usercenter_msg));
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
    }
}
