/*
 * Builds a vertical publish form out of item views, collects their parameters and submits them,
 * uploading any local images first. Each setXxx method creates one item view, fills it with labels
 * and draft buffers and appends it. Every child must be a BasePublishView, because resetData,
 * publishData and onActivityResult cast each child to that type. publishData gathers the child
 * parameters, adds uid and token, may ask for confirmation, and then hands off to uploadImageFile,
 * which turns image items into URL parameters. The shared imageItemNum counter tracks uploads
 * still running, mHandler posts the form to requestUrl only when that counter is zero, and
 * publishListener then picks the next screen and finishes the Activity.
 */
package com.cydelix.ztb.ui.widget.publish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dialog.DialogHelper;
import com.cydelix.ztb.R;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.widget.UnitValueModel;
import com.cydelix.ztb.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 发布页面布局
 */
public class PublishView extends LinearLayout {
    private Context mContext;
    /**
     * Number of image items whose URLs are not yet in the parameter map. It is reset for each
     * submission, raised once per ImageSelectItemView and lowered when that item's URLs are
     * written; the upload callbacks and mHandler read it.
     */
    private int imageItemNum;//包含几个ImageSelectItemView
    /**
     * Kept in a field because mHandler and publishListener read it after publishData has returned.
     */
    private String requestUrl;
    private List<Integer> imageItemPositionList;

    public PublishView(Context context) {
        this(context, null);
    }

    public PublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUI(context);
    }

    private void initUI(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(context.getResources().getColor(R.color.color_app_common_background));
        // The form fills its parent's width and wraps the height of its stacked items.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);
    }

    /**
     * 向布局中添加一个输入框
     *
     * @param leftText
     * @param paramName
     */
    public void setInputView(String leftText, String paramName, StringBuffer draft) {
        setInputView(leftText, paramName, "", draft);
    }

    /**
     * 向布局中添加一个输入框
     *
     * @param leftText
     * @param paramName
     * @param inputType
     */
    public void setInputView(String leftText, String paramName, StringBuffer draft, int inputType) {
        setInputView(leftText, paramName, "", draft, inputType);
    }

    /**
     * 添加一个输入框布局
     *
     * @param leftText
     * @param unit
     * @param paramName
     */
    public void setInputView(String leftText, String paramName, String unit, StringBuffer draft) {
        InputItemView inputItemView = new InputItemView(mContext);
        inputItemView.setViewInfo(leftText, unit, paramName, draft);
        addView(inputItemView);
    }

    /**
     * 添加一个输入框布局
     *
     * @param leftText
     * @param unit
     * @param paramName
     * @param inputType
     */
    public void setInputView(String leftText, String paramName, String unit, StringBuffer draft, int inputType) {
        InputItemView inputItemView = new InputItemView(mContext);
        inputItemView.setViewInfo(leftText, unit, paramName, draft, inputType);
        addView(inputItemView);
    }

    /**
     * 添加一个选择列表
     *
     * @param leftText
     * @param paramName
     * @param selectionModels
     */
    public void setSelectView(String leftText, String paramName, List<BaseSingleSelectionModel> selectionModels, StringBuffer draftIds) {
        setSelectView(leftText, paramName, selectionModels, false, draftIds);
    }

    public void setSelectView(String leftText, String paramName, List<BaseSingleSelectionModel> selectionModels, boolean isMultiSelect, StringBuffer draftIds) {
        SelectItemView selectItemView = new SelectItemView(mContext);
        selectItemView.setViewInfo(leftText, paramName, selectionModels, isMultiSelect, draftIds);
        addView(selectItemView);
    }

    public void setCascadingTypeSelectView(int type, List<BaseSingleSelectionModel> mCarTypeModels, List<BaseSingleSelectionModel> mBrandModels, List<BaseSingleSelectionModel> mModelModels, StringBuffer vehicleTypeId,StringBuffer brandTypeId, StringBuffer modelTypeId) {
        CascadingTypeSelectView cascadingTypeSelectView = new CascadingTypeSelectView(mContext);
        cascadingTypeSelectView.setViewInfo(type, mCarTypeModels, mBrandModels, mModelModels,vehicleTypeId, brandTypeId, modelTypeId);
        addView(cascadingTypeSelectView);
    }

    public void setEditSelectView(int type, int arrayId, UnitValueModel draftModel) {
        EditSelectItemView editSelectItemView = new EditSelectItemView(mContext);
        editSelectItemView.setViewInfo(type, arrayId, draftModel);
        addView(editSelectItemView);
    }

    /**
     * 添加一个地址选择项
     *
     * @param leftText
     * @param draftModel
     */
    public void setAddressSelectView(String leftText, AddressModel draftModel) {
        SelectAddressItemView selectItemView = new SelectAddressItemView(mContext);
        selectItemView.setViewInfo(leftText, draftModel);
        addView(selectItemView);
    }

    /**
     * 选择服务区域
     *
     * @param draft
     */
    public void setServiceAreaSelectView(StringBuffer draft) {
        SelectServiceAreaItemView areaItemView = new SelectServiceAreaItemView(mContext);
        areaItemView.setViewInfo(draft);
        addView(areaItemView);
    }
    /**
     * 选择服务区域
     *
     * @param draft
     */
    public void setServiceAreaCitySelectView(StringBuffer draft) {
        SelectServiceAreaItemView areaItemView = new SelectServiceAreaItemView(mContext);
        areaItemView.setViewInfo(draft);
        addView(areaItemView);
    }

    /**
     * 选择服务期限
     *
     * @param start_at
     * @param end_at
     */
    public void setDateSelectView(StringBuffer start_at, StringBuffer end_at) {
        DateSelectItemView selectItemView = new DateSelectItemView(mContext);
        selectItemView.setViewInfo(start_at, end_at);
        addView(selectItemView);
    }


    /**
     * 选择日期
     *
     * @param start_date
     * @param end_date
     */
    public void setBusinessDateSelectView(StringBuffer start_date, StringBuffer end_date) {
        DateBusinessSelectItemView selectItemView = new DateBusinessSelectItemView(mContext);
        selectItemView.setViewInfo(start_date, end_date);
        addView(selectItemView);
    }

    /**
     * 设置图片选择功能,默认5张
     *
     * @param title
     * @param paramName
     */
    public void setImageSelect(String title, String paramName, List<String> draftImageList) {
        // Default limit of five images.
        setImageSelect(title, paramName, 5, draftImageList);
    }

    /**
     * 设置图片选择功能
     *
     * @param title
     * @param paramName
     * @param maxNum     最大图片数量
     * @param draftImageList 图片草稿
     */
    public void setImageSelect(String title, String paramName, int maxNum, List<String> draftImageList) {
        ImageSelectItemView selectItemView = new ImageSelectItemView(mContext);
        selectItemView.setViewInfo(title, paramName, maxNum, draftImageList);
        addView(selectItemView);
    }

    /**
     * 设置图片选择功能
     *
     * @param title
     * @param paramName
     * @param maxNum     最大图片数量
     * @param draftImageList 图片草稿
     * @param imageRemind    图片上传可选择的数量 提醒
     */
    public void setImageSelect(String title, String paramName, int maxNum, List<String> draftImageList, String imageRemind) {
        ImageSelectItemView selectItemView = new ImageSelectItemView(mContext);
        selectItemView.setViewInfo(title, paramName, maxNum, draftImageList, imageRemind);
        addView(selectItemView);
    }

    /**
     * 设置图片选择功能，类型为一个key为数组
     *
     * @param title
     * @param mutilParamName
     * @param draftImageList
     */
    public void setImageSelect(String title, String[] mutilParamName, List<String> draftImageList) {
        ImageSelectItemView selectItemView = new ImageSelectItemView(mContext);
        // Each key holds one image, so the number of keys is also the image limit; uploadImageFile
        // drops URLs beyond the key count.
        selectItemView.setViewInfo(title, mutilParamName, mutilParamName.length, draftImageList);
        addView(selectItemView);
    }

    /**
     * 设置图片选择功能，类型为一个key为数组
     *
     * @param title
     * @param mutilParamName
     * @param draftImageList
     * @param imageRemind    图片上传可选择的数量 提醒
     */
    public void setImageSelect(String title, String[] mutilParamName, List<String> draftImageList, String imageRemind) {
        ImageSelectItemView selectItemView = new ImageSelectItemView(mContext);
        selectItemView.setViewInfo(title, mutilParamName, mutilParamName.length, draftImageList, imageRemind);
        addView(selectItemView);
    }
    /**
     * 性别选择
     *
     * @param draft
     */
    public void setSexSelect(StringBuffer draft) {
        SelectSexItemView selectItemView = new SelectSexItemView(mContext);
        selectItemView.setViewInfo(draft);
        addView(selectItemView);
    }
    /**
     * 服务项目中添加其他框
     *
     * @param draft
     */
    public void setOtherInputView(StringBuffer draft) {
        OtherInputItemView selectItemView = new OtherInputItemView(mContext);
        selectItemView.setViewInfo(draft);
        addView(selectItemView);
    }
    public void setOtherInputView(String title,StringBuffer draft) {
        OtherInputItemView selectItemView = new OtherInputItemView(mContext);
        selectItemView.setViewInfo(draft);
        selectItemView.setTitle(title);
        addView(selectItemView);
    }

    /**
     *选择车辆
     * @param draftCarId
     */
    public void setSelectVehicle(StringBuffer draftCarId){
        SelectVehicleView selectVehicleView = new SelectVehicleView(mContext);
        selectVehicleView.setViewInfo(draftCarId);
        addView(selectVehicleView);
    }
    /**
     *选择设备种类
     * @param draftIds
     */
    public void setSelectEquipment(StringBuffer draftIds){
        SelectEquipmentView selectVehicleView = new SelectEquipmentView(mContext);
        selectVehicleView.setViewInfo(draftIds);
        addView(selectVehicleView);
    }

    /**
     * 重置数据
     */
    public void resetData() {
        // Each child restores its own state; every child must be a BasePublishView for the cast.
        for (int i = 0; i < getChildCount(); i++) {
            BasePublishView publishView = (BasePublishView) getChildAt(i);
            publishView.resetData();
        }
    }

    /**
     * 保存草稿
     *
     * @param type
     */
    public void saveDraft(int type) {
        saveDraft(type, null);
    }

    /**
     * 保存草稿
     *
     * @param type
     */
    public void saveDraft(int type, Map<String, String> params) {
        // A null map is replaced so callers may pass only the draft type.
        if (params == null) {
            params = new HashMap<>();
        }
        // type is put before publishData merges the child parameters, so a child parameter with
        // the key "type" replaces this value.
        params.put("type", "" + type);
        publishData(DamaiApi.API_SAVE_DRAFT, params);
    }

    /**
     * 提交信息
     *
     * @param url
     */
    public void publishData(String url) {
        publishData(url, null);
    }

    /**
     * 提交信息
     *
     * @param url
     */
    public void publishData(String url, Map<String, String> params) {
        // Reset per submission so a count left by an earlier attempt does not block this one.
        imageItemNum = 0;
        requestUrl = url;
        if (params == null)
            params = new HashMap<>();


        // Child values are merged in view order, so a later child overwrites an earlier one with
        // the same key.
        for (int i = 0; i < getChildCount(); i++) {
            BasePublishView publishView = (BasePublishView) getChildAt(i);
            Map<String, String> tmpParams = publishView.getParams();
            // A child returns null when its input is incomplete; for example,
            // SelectAddressItemView shows its own toast when no address is chosen. Submission then
            // stops with no dialog and no request.
            if (tmpParams == null) {
                return;
            } else {
                params.putAll(tmpParams);
            }
        }
        //公用参数
        params.put("uid", UserManager.getInstance().getUid());
        // Added after the child values, so these replace any child key named uid or token.
        params.put("token", UserManager.getInstance().getToken());

        // Adding a car or a machine skips the confirmation dialog and submits at once.
        if (requestUrl.equals(DamaiApi.API_ADD_CAR)||requestUrl.equals(DamaiApi.API_ADD_MACHINE)) {
            DialogHelper.showWaitDialog(mContext, "正在提交");
            uploadImageFile(params);
        } else {
            String message;
            // The confirmation text depends on the target: draft saving, the business or company
            // application, or an ordinary publish.
            if (url.equals(DamaiApi.API_SAVE_DRAFT)) {
                message = "是否存草稿?";
            } else if (url.equals(DamaiApi.API_APPLICATION_BUSINESS_OR_COMPANY))
                message = "是否提交?";
            else {
                message = "确认发布?";
            }
            // Copied to a final local so the anonymous click listener can capture it.
            final Map<String, String> finalParams = params;
            new AlertDialog.Builder(mContext).setMessage(message).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The wait dialog stays up until publishListener or an upload failure
                            // hides it.
                            DialogHelper.showWaitDialog(mContext, "正在提交");
                            uploadImageFile(finalParams);
                        }
                    }).show();
        }
    }

    /**
     * 如果包含图片信息  先提交图片  获取到返回的图片链接url后再提交其他信息
     *
     * @param params
     */
    private void uploadImageFile(final Map<String, String> params) {
        // Counter example: with two image items, one holding new local files and one without, the
        // loop leaves imageItemNum at 1 (two increments, one decrement). The final message is then
        // sent by that upload's callback.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImageSelectItemView) {
                imageItemNum++;
                List<String> imagePathList = new ArrayList<>();
                final ImageSelectItemView imageSelectItemView = (ImageSelectItemView) getChildAt(i);
                imagePathList.addAll(imageSelectItemView.getLocalImagePathList());
                // With no new local files nothing is uploaded. The increment is undone and the
                // item's existing network URLs are used directly.
                if (imagePathList.size() == 0) {
                    imageItemNum--;
                    //将ImageSelectItemView中的连接地址
                    imagePathList.addAll(imageSelectItemView.getNetImagePathList());
                    // An item configured with a single parameter name gets all URLs in one value;
                    // otherwise its multi-key array is used.
                    if (!TextUtils.isEmpty(imageSelectItemView.getParamName())) {//一个key
                        StringBuilder picsStringBuilder = new StringBuilder();
                        // URLs are joined with "|": [a, b, c] becomes "a|b|c". An empty list still
                        // puts an empty string under the key.
                        if (imagePathList != null && imagePathList.size() > 0) {
                            for (int num = 0; num < imagePathList.size(); num++) {
                                String picUrl = imagePathList.get(num);
                                if (num != imagePathList.size() - 1) {
                                    picsStringBuilder.append(picUrl).append("|");
                                } else {
                                    picsStringBuilder.append(picUrl);
                                }
                            }
                        }
                        params.put(imageSelectItemView.getParamName(), picsStringBuilder.toString());
                    } else {//key为数组的形式
                        if (imagePathList != null && imagePathList.size() > 0) {
                            String []keys = imageSelectItemView.getMultiParamName();
                            if(keys!=null){
                                // URLs map to keys by position. With keys {k0, k1} and three URLs,
                                // k0=a and k1=b, and the third URL is dropped.
                                for (int num = 0; num < imagePathList.size(); num++) {
                                    String picUrl = imagePathList.get(num);
                                    if(num<keys.length)
                                        params.put(imageSelectItemView.getMultiParamName()[num],picUrl);
                                }
                            }
                        }
                    }
                } else {
                    Map<String, String> tmpImageParams = new HashMap<>();
                    //公用参数
                    tmpImageParams.put("uid", UserManager.getInstance().getUid());
                    tmpImageParams.put("token", UserManager.getInstance().getToken());
                    // Uploads the local paths as pic[] together with uid and token. The response
                    // is parsed below as a JSON array of URL strings.
                    RequestManager.getInstance().startFormUploadFileByOrder(DamaiApi.API_IMG_UPLOAD, tmpImageParams, "pic[]", imagePathList, new ResponseDataListener() {
                        @Override
                        public void onFailed(String errMsg) {
                            // On failure the counter is not lowered, so no message is sent and the
                            // form is not posted for this attempt. Calling publishData again
                            // resets the counter.
                            DialogHelper.hideWaitDialog();
                            if (TextUtils.isEmpty(errMsg)) {
                                Toaster.toast("上传图片失败,请检查网络状态");
                            } else {
                                Toaster.toast(errMsg);
                            }
                        }

                        @Override
                        public void onSuccess(Object obj) throws JSONException {
                            imageItemNum--;
                            Gson gson = new Gson();
                            // Newly uploaded URLs come first, followed by the item's existing
                            // network URLs, and both are joined or mapped exactly as in the
                            // no-upload branch.
                            List<String> pics = gson.fromJson(obj.toString(), new TypeToken<List<String>>() {
                            }.getType());
                            pics.addAll(imageSelectItemView.getNetImagePathList());
                            if (!TextUtils.isEmpty(imageSelectItemView.getParamName())) {//一个key
                                StringBuilder picsStringBuilder = new StringBuilder();
                                if (pics != null && pics.size() > 0) {
                                    for (int num = 0; num < pics.size(); num++) {
                                        String picUrl = pics.get(num);
                                        if (num != pics.size() - 1) {
                                            picsStringBuilder.append(picUrl).append("|");
                                        } else {
                                            picsStringBuilder.append(picUrl);
                                        }
                                    }
                                }
                                params.put(imageSelectItemView.getParamName(), picsStringBuilder.toString());
                            } else {//key为数组的形式
                                if (pics != null && pics.size() > 0) {
                                    String[] keys = imageSelectItemView.getMultiParamName();
                                    if(keys!=null) {
                                        for (int num = 0; num < pics.size(); num++) {
                                            String picUrl = pics.get(num);
                                            if(num<keys.length){
                                                params.put(imageSelectItemView.getMultiParamName()[num],picUrl);
                                            }
                                        }
                                    }
                                }
                            }
                            // All uploads write into the same params map. Only the last upload to
                            // finish posts the message: two messages queued once the counter is
                            // zero would send the form twice.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = params;
                            if (imageItemNum == 0) mHandler.sendMessage(msg);
                        }
                    });
                }
            }
        }
        // Zero here means no upload is still pending, for example when there are no image items or
        // every image item reused network URLs.
        if (imageItemNum == 0) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = params;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the view and
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Checks the counter again, so a message that arrives while another upload is
                    // pending does nothing.
                    if (imageItemNum == 0) {
                        Map<String, String> params = (Map<String, String>) msg.obj;
                        //发送内容
                        RequestManager.getInstance().startPostRequest(requestUrl, params, publishListener());
                    }
                    break;
            }
        }
    };

    /**
     * 结果监听
     *
     * @return
     */
    private ResponseDataListener publishListener() {
        return new ResponseDataListener() {
            @Override
            public void onSuccess(Object obj) throws JSONException {
                // Every success path ends by finishing the hosting Activity, so mContext must be
                // an Activity.
                DialogHelper.hideWaitDialog();
                // The follow-up depends on requestUrl. Draft saves and ordinary publishes post
                // MyPublsihSaveDraftEvent and open the my-publish screen, recruit posts open the
                // employment screen, the application posts ApplyCompanyOrBusinessEvent, and car or
                // machine additions only show a toast.
                if (DamaiApi.API_SAVE_DRAFT.equals(requestUrl)) {
                    Toaster.toast("保存成功");
                    EventBus.getDefault().post(new Event.MyPublsihSaveDraftEvent(true));
                    UIHelper.showMyPublishActivity(mContext,true);
                } else if (requestUrl.equals(DamaiApi.API_APPLICATION_BUSINESS_OR_COMPANY)) {
                    EventBus.getDefault().post(new Event.ApplyCompanyOrBusinessEvent());
                    Toaster.toast("发布成功");
                } else if (requestUrl.equals(DamaiApi.API_PUBLISH_RECRUIT)) {
                    EventBus.getDefault().post(new Event.MyPublsihSaveDraftEvent(true));
                    Toaster.toast("发布成功");
                    UIHelper.showMyEmploymentActivity(mContext);
                }else if(requestUrl.equals(DamaiApi.API_ADD_CAR)||requestUrl.equals(DamaiApi.API_ADD_MACHINE)){
                    Toaster.toast("发布成功");
                }else {
                    EventBus.getDefault().post(new Event.MyPublsihSaveDraftEvent(true));
                    Toaster.toast("发布成功");
                    UIHelper.showMyPublishActivity(mContext);
                }
                ((Activity) mContext).finish();
            }

            @Override
            public void onFailed(String errMsg) {
                // Hides the wait dialog and shows the server's message; the form stays open so the
                // user can retry.
                DialogHelper.hideWaitDialog();
                Toaster.toast(errMsg);
            }
        };
    }

    /**
     * The host must forward its results here. Every child receives every result, including results
     * meant for other items.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < getChildCount(); i++) {
            BasePublishView itemView = (BasePublishView) getChildAt(i);
            itemView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
