/*
 * Shows the signed-in user's published items in a pull-to-refresh list with four tabs. Three tabs
 * are publish states 1 to 3, loaded by getData, and the draft box is state 4, loaded by
 * getMyDraftList from its own endpoint. Both loaders share mCurrentPage, isRefresh and state. A
 * refresh resets the page to 1 and replaces the adapter rows, while a load-more advances the page
 * first and gives it back if the request fails or the device is offline. EventBus events from list
 * items start delete, take-down, refresh and save-draft handling that reloads the list on success,
 * and an edit event opens the publish screen.
 */
package com.cydelix.ztb.ui.activity.index;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixtanix.library.DamaiLibraryApplication;
import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dmrecyclerview.DMRecyclerView;
import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.adapter.MyPublishAdapter;
import com.cydelix.ztb.ui.model.MyPublishModel;
import com.cydelix.ztb.utils.UIHelper;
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
import org.json.JSONException;

/**
 * Implements RadioGroup.OnCheckedChangeListener itself, so the tab group calls onCheckedChanged
 * directly. The activity receives EventBus events from initView until onDestroy.
 */
public class MyPublishActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * 布局管理
     */
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * 列表数据源
     */
    private List<DisplayableItem> mModules;
    /**
     * 适配器
     */
    private MyPublishAdapter mMyPublishAdapter;
    /**
     * RecyclerView最外部容器类
     */
    private DMRecyclerView mDMRecyclerView;
    /**
     * 状态切换
     */
    private RadioGroup mRadioGroup;
    /**
     * 当前页
     */
    protected int mCurrentPage = 1;
    /**
     * 是否是刷新数据
     * 实现原理：调用页面刷新方法为true，其他为false
     * 使用场景：筛选时，初始化一个新的集合，重新添加所有筛选后的数据
     */
    private boolean isRefresh = false;
    /**
     * 当前的状态类型
     */
    private int state = 1;
    /**
     * 草稿箱中点击筛选或分享重新发布
     */
    private boolean isAgainPublishOrSave = false;

    @Override
    public int initResource() {
        // The layout must contain title_bar, rg_collect_type, drv_my_publish and the four radio
        // ids handled in onCheckedChanged.
        return R.layout.activity_my_publish;
    }

    @Override
    public void initView() {
        initTitleBar();
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_collect_type);
        // The listener is attached before initIntent can call setChecked, so a programmatic tab
        // change also goes through onCheckedChanged.
        mRadioGroup.setOnCheckedChangeListener(this);
        mDMRecyclerView = (DMRecyclerView) findViewById(R.id.drv_my_publish);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mDMRecyclerView.setLayoutManager(mLinearLayoutManager);
        mDMRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //初始化当前页以及当前状态值
        mCurrentPage = 1;
        state = 1;
        // This flag is true only between a save or publish event and the next list result.
        // While it is true, onNewIntent skips initIntent, so the event's reload is not followed by
        // a second one.
        isAgainPublishOrSave = false;
        // The adapter and the list view are created here and used by initIntent, so initView must
        // have run before initData.
        mMyPublishAdapter = new MyPublishAdapter(this);
        mDMRecyclerView.setAdapter(mMyPublishAdapter);
        // Paired with the unregister in onDestroy; each @Subscribe handler below runs on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // The first launch reads the starting intent; later intents arrive through onNewIntent.
        initIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // While a save-triggered reload is pending, the new intent is ignored entirely, including
        // its is_from_draft extra.
        if (!isAgainPublishOrSave) {
            initIntent(intent);
        }
    }

    private void initIntent(Intent intent) {
        // Both handlers read state when they fire, not when they are installed, so they follow
        // later tab changes; state 4 always goes to the draft endpoint.
        mDMRecyclerView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Setting isRefresh makes the loader reset the page to 1 and replace the adapter
                // rows instead of appending.
                isRefresh = true;
                if (state == 4) {
                    //草稿箱
                    getMyDraftList();
                } else {
                    getData();
                }
            }
        });
        //上拉加载更多
        mDMRecyclerView.addOnLoadMoreListener(new DMRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is advanced before the request. When offline or on failure, the
                // request rolls it back.
                mCurrentPage++;
                if (state == 4) {
                    getMyDraftList();
                } else {
                    getData();
                }
            }
        });
        // Without the extra, which defaults to false, the publishing list (state 1) loads
        // directly. With it, drafts load here only if the draft tab is already checked; otherwise
        // checking it below lets onCheckedChanged set state 4 and load, so only one request is
        // made.
        if (!intent.getBooleanExtra("is_from_draft", false)) {
            isRefresh = true;
            state = 1;
            getData();
            mMyPublishAdapter.setState(state);
        } else {
            if (mRadioGroup.getCheckedRadioButtonId() == R.id.radio_draft_box) {
                isRefresh = true;
                state = 4;
                getMyDraftList();
                mMyPublishAdapter.setState(state);
            } else {
                RadioButton tempRadioButton = (RadioButton) mRadioGroup.findViewById(R.id.radio_draft_box);
                // The button is not yet checked in this branch, so setChecked changes the
                // selection and fires onCheckedChanged.
                tempRadioButton.setChecked(true);
            }
        }
    }

    /**
     * 获取我的发布列表
     */
    private void getData() {
        // Loads one page of the current publish state from API_MY_INFO. When offline, no request
        // is made, the refresh completes, the no-network view shows and a load-more gives back its
        // page.
        if (isNetworkConnected()) {
            //是否是刷新数据
            if (isRefresh) {
                mCurrentPage = 1;
            }
            //设置加载中布局
            mDMRecyclerView.setEmptyViewType(0);
            // params reads mCurrentPage and state, so the page reset above must happen first.
            Map<String, String> tempParams = params();
            RequestManager.getInstance().startPostRequest(DamaiApi.API_MY_INFO, tempParams, new ResponseDataListener() {
                @Override
                public void onSuccess(Object data) {
                    isAgainPublishOrSave = false;
                    //隐藏等待框
                    hideWaitDialog();
                    //设置无数据显示布局
                    mDMRecyclerView.setEmptyViewType(1);
                    // mModules holds only the page just received; the adapter accumulates the
                    // pages.
                    mModules = new ArrayList();
                    Gson tempGson = new Gson();
                    // The response's string form is parsed as a JSON array of MyPublishModel,
                    // typed as DisplayableItem so the adapter can take it.
                    List<DisplayableItem> infoListModelList = tempGson.fromJson(data.toString(), new TypeToken<List<MyPublishModel>>() {
                    }.getType());
                    mModules.addAll(infoListModelList);
                    //不足一页时禁止加载更多
                    if (infoListModelList.size() < DamaiLibraryApplication.PAGE_SIZE && mCurrentPage != 1) {
                        // A page 3 response shorter than PAGE_SIZE stops further load-more, but a
                        // short page 1 does not, because of the mCurrentPage != 1 test.
                        mDMRecyclerView.forbidLoadMore();
                    }
                    //刷新列表时清空原来集合
                    if (isRefresh && mMyPublishAdapter.getItemCount() > 0) {
                        // Old rows are removed only after the new page has parsed, so they stay
                        // visible while the request is running.
                        mMyPublishAdapter.removeAll();
                    }

                    if (mModules != null && mModules.size() > 0) {
                        mMyPublishAdapter.addAll(mModules);
                        //恢复刷新状态
                        isRefresh = false;
                    }
                }

                @Override
                public void onFailed(String errorMessage) {
                    isAgainPublishOrSave = false;
                    //隐藏等待框
                    hideWaitDialog();
                    //完成刷新
                    mDMRecyclerView.refreshComplete();
                    // Example: a load-more raised the page from 2 to 3, and the failure sets it
                    // back to 2, so the next load-more asks for page 3 again. A failed refresh
                    // keeps the page 1 it set.
                    if (!isRefresh && mCurrentPage != 1) {
                        mCurrentPage--;
                    }
                    isRefresh = false;
                    //toast
                    Toaster.toast(errorMessage);
                }
            });
        } else {
            isAgainPublishOrSave = false;
            //完成刷新
            mDMRecyclerView.refreshComplete();
            //设置无网络布局
            mDMRecyclerView.setEmptyViewType(2);
            if (!isRefresh) {
                //如果页面正在上拉加载的话，只要没有拿到接口数据，页码都不变（页码先加1，如果没有拿到数据则恢复页码）
                if (mCurrentPage != 1) {
                    mCurrentPage--;
                }
            }
            isRefresh = false;
        }
    }

    /**
     * 筛选参数
     *
     * @return 请求参数
     */
    private Map<String, String> params() {
        // uid and token come from UserManager, and page and state are sent as decimal strings. The
        // draft request builds its own map without state.
        Map<String, String> tempParams = new HashMap<>();
        tempParams.put("uid", UserManager.getInstance().getUid());
        tempParams.put("token", UserManager.getInstance().getToken());
        tempParams.put("page", mCurrentPage + "");
        tempParams.put("state", state + "");
        return tempParams;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Rows from the previous tab are cleared before the new one loads, and isRefresh restarts
        // every tab at page 1.
        mMyPublishAdapter.removeAll();
        switch (checkedId) {
            case R.id.radio_publishing:
                isRefresh = true;
                state = 1;
                getData();
                break;
            case R.id.radio_published:
                isRefresh = true;
                state = 2;
                getData();
                break;
            case R.id.radio_publish_failed:
                isRefresh = true;
                state = 3;
                getData();
                break;
            case R.id.radio_draft_box:
                isRefresh = true;
                state = 4;
                getMyDraftList();
                break;
            default:
                break;
        }
        // The adapter is told the state after the switch; an unmatched id leaves state unchanged.
        mMyPublishAdapter.setState(state);
    }

    /**
     * @原理：获取草稿箱列表
     * @使用场景：RadioButton切换、草稿箱中侧滑删除以及列表项点击发布
     */
    private void getMyDraftList() {
        // When offline, the refresh completes, the no-network view shows and a load-more gives
        // back its page.
        if (isNetworkConnected()) {
            //是否是刷新数据
            if (isRefresh) {
                mCurrentPage = 1;
            }
            //设置加载中布局
            mDMRecyclerView.setEmptyViewType(0);
            // Uses the same page, refresh and rollback handling as getData but posts to the draft
            // endpoint without a state parameter; the results are parsed as MyPublishModel too.
            String tempUrl = DamaiApi.API_MY_PUBLISH_DRAFT;
            Map<String, String> tempParams = new HashMap<>();
            tempParams.put("uid", UserManager.getInstance().getUid());
            tempParams.put("token", UserManager.getInstance().getToken());
            tempParams.put("page", mCurrentPage + "");
            RequestManager.getInstance().startPostRequest(tempUrl, tempParams, new ResponseDataListener() {
                @Override
                public void onSuccess(Object data) throws JSONException {
                    isAgainPublishOrSave = false;
                    //隐藏等待框
                    hideWaitDialog();
                    //设置无数据显示布局
                    mDMRecyclerView.setEmptyViewType(1);
                    mModules = new ArrayList();
                    Gson tempGson = new Gson();
                    List<DisplayableItem> infoListModelList = tempGson.fromJson(data.toString(), new TypeToken<List<MyPublishModel>>() {
                    }.getType());
                    mModules.addAll(infoListModelList);
                    //不足一页时禁止加载更多
                    if (infoListModelList.size() < DamaiLibraryApplication.PAGE_SIZE && mCurrentPage != 1) {
                        mDMRecyclerView.forbidLoadMore();
                    }
                    //刷新列表时清空原来集合
                    if (isRefresh && mMyPublishAdapter.getItemCount() > 0) {
                        mMyPublishAdapter.removeAll();
                    }

                    if (mModules != null && mModules.size() > 0) {
                        mMyPublishAdapter.addAll(mModules);
                        //恢复刷新状态
                        isRefresh = false;
                    }
                }

                @Override
                public void onFailed(String errorMessage) {
                    isAgainPublishOrSave = false;
                    // On failure the wait dialog is left as it was.
                    mDMRecyclerView.refreshComplete();
                    if (!isRefresh && mCurrentPage != 1) {
                        mCurrentPage--;
                    }
                    isRefresh = false;
                    Toaster.toast(errorMessage);
                }
            });
        } else {
            isAgainPublishOrSave = false;
            //完成刷新
            mDMRecyclerView.refreshComplete();
            //设置无网络布局
            mDMRecyclerView.setEmptyViewType(2);
            if (!isRefresh && mCurrentPage != 1) {
                mCurrentPage--;
            }
            isRefresh = false;
        }
    }

    /**
     * @原理：发布或保存草稿后刷新当前列表
     * @使用场景：发布草稿
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyPublsihSaveDraftEvent(Event.MyPublsihSaveDraftEvent event) {
        // The flag is set only when a reload runs; the list result or a later event clears it.
        if (event.isPublish) {
            // A save event without isPublish changes nothing here; with it, the current tab
            // reloads from page 1.
            isAgainPublishOrSave = true;
            isRefresh = true;
            if (state != 4) {
                //我的发布
                getData();
            } else {
                //草稿箱
                getMyDraftList();
            }
        }
    }

    /**
     * @原理：草稿箱或我的发布中点击删除或下架后更新列表
     * @使用场景：删除和下架标识
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyPublsihDeleteEvent(final Event.MyPublsihDeleteEvent event) {
        // Type 3 only clears the flag. Any other type needs a network connection; offline, nothing
        // is sent and no dialog appears. Type 2 shows the deleting message, and every other type
        // shows the take-down message.
        if (event.type == 3) {
            //取消
            isAgainPublishOrSave = false;
        } else {
            isAgainPublishOrSave = false;
            if (isNetworkConnected()) {
                if (event.type == 2) {
                    showWaitDialog("删除中...");
                } else {
                    showWaitDialog("下架中...");
                }
                // On the draft tab, the draft is deleted by its id. Other tabs post API_DEL_INFO
                // with info_id and type_id, and add type=1 only when event.type is 1.
                if (state == 4) {
                    Map<String, String> tempParams = new HashMap<>();
                    tempParams.put("uid", UserManager.getInstance().getUid());
                    tempParams.put("token", UserManager.getInstance().getToken());
                    tempParams.put("id", event.myPublishModel.getId());
                    RequestManager.getInstance().startPostRequest(DamaiApi.API_DELETE_DRAFT, tempParams, new ResponseDataListener() {
                        @Override
                        public void onSuccess(Object data) throws JSONException {
                            hideWaitDialog();
                            // After the delete succeeds, the draft list reloads from page 1.
                            isRefresh = true;
                            //草稿箱
                            getMyDraftList();
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            hideWaitDialog();
                            Toaster.toast(errorMessage);
                        }
                    });
                } else {
                    Map<String, String> tempParams = new HashMap<>();
                    tempParams.put("uid", UserManager.getInstance().getUid());
                    tempParams.put("token", UserManager.getInstance().getToken());
                    tempParams.put("info_id", event.myPublishModel.getInfo_id());
                    tempParams.put("type_id", event.myPublishModel.getType());
                    if (event.type == 1) {
                        tempParams.put("type", "1");
                    }
                    RequestManager.getInstance().startPostRequest(DamaiApi.API_DEL_INFO, tempParams, new ResponseDataListener() {
                        @Override
                        public void onSuccess(Object data) throws JSONException {
                            hideWaitDialog();
                            isRefresh = true;
                            // The reload uses the item's own state, converted by ConvertUtils,
                            // instead of the current tab; the checked radio button is not changed.
                            state = ConvertUtils.getIntFromObject(event.myPublishModel.getState());
                            //我的发布
                            getData();
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            hideWaitDialog();
                            Toaster.toast(errorMessage);
                        }
                    });
                }
            }
        }
    }

    /**
     * 跳转到发布页面
     *
     * @param event 编辑事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyPublsihEditEvent(Event.MyPublsihEditEvent event) {
        // Opens the publish screen for the item's type, id, info_id and content; this handler does
        // not reload the list.
        isAgainPublishOrSave = false;
        UIHelper.showPublishTypeActivity(this, event.myPublishModel.getType(),
                event.myPublishModel.getId(),
                event.myPublishModel.getInfo_id(),
                false, event.myPublishModel.getContent());
    }

    /**
     * @原理：刷新
     * @使用场景：发布中或发布失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myPublsihRefresh(Event.MyPublsihRefreshEvent myPublsihRefreshEvent) {
        // Offline, the event is dropped without a message. On success, the reload goes through
        // getData with the current state, never through the draft endpoint.
        isAgainPublishOrSave = false;
        if (isNetworkConnected()) {
            showWaitDialog("刷新中...");
            HashMap<String, String> tempParams = new HashMap<>();
            tempParams.put("uid", UserManager.getInstance().getUid());
            tempParams.put("token", UserManager.getInstance().getToken());
            tempParams.put("info_id", myPublsihRefreshEvent.myPublishModel.getInfo_id());
            tempParams.put("type_id", myPublsihRefreshEvent.myPublishModel.getType());
            RequestManager.getInstance().startPostRequest(DamaiApi.API_MY_PUBLISH_REFRESH, tempParams, new ResponseDataListener() {
                @Override
                public void onSuccess(Object data) throws JSONException {
                    hideWaitDialog();
                    isRefresh = true;
                    getData();
                }

                @Override
                public void onFailed(String errorMessage) {
                    hideWaitDialog();
                    Toaster.toast(errorMessage);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * init titleBar
     */
    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        titleBar.setTitle("我的发布");
        // The back arrow closes the activity.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setDividerColor(R.color.color_app_common_line);
        titleBar.setLeftImageResource(R.drawable.ic_back);
    }
}
