/*
 * Sends collect and cancel-collect POST requests for the current user and wraps the caller's
 * listener. Each request method first checks connectivity, then checks login through UserManager.
 * It then builds a parameter map from the stored uid and token plus the item's identifiers, shows
 * a wait dialog, and hides it in both callbacks before forwarding the result. The shorter
 * overloads pass an empty type_id, which keeps that key out of the request. When offline or logged
 * out, no request is made and the caller's listener is never called.
 */
package com.cydelix.ztb.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.net.NetUtil;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dialog.DialogHelper;
import com.cydelix.ztb.R;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CommonManager {

    public static CommonManager getInstance() {
        return CommonManagerHolder.commonManagerInstance;
    }

    /**
     * Lazy holder singleton: the instance is built when this nested class is first loaded, which
     * happens on the first getInstance call, and class loading makes that creation thread safe.
     */
    private static class CommonManagerHolder {
        public static final CommonManager commonManagerInstance = new CommonManager();
    }


    /**
     * 保存草稿
     * @param type 草稿类型
     * @param params 待保存数据
     */
    public void saveDraft(int type, Map<String, String> params){

    }

    /**
     * params string uid string  token string  type string  from_id string  type_id
     * "", string  is_cancel
     *
     * @param is_cancel 是否取消
     */
    public void collectInfo(Context context, String type, String from_id, String type_id, String is_cancel, final ResponseDataListener responseDataListener) {
        // The offline case only shows a toast; no dialog appears and responseDataListener gets no
        // callback.
        if (!NetUtil.isNetworkConnected(context)) {
            Toaster.toast(R.string.tip_no_internet);
        } else if (UserManager.getInstance().isLogin(true)) {
            // Reached only with a non-empty stored token; otherwise isLogin(true) has already
            // cleared the stored user data and opened the login screen.
            Map<String, String> params = new HashMap<>();
            params.put("uid", UserManager.getInstance().getUid());
            params.put("token", UserManager.getInstance().getToken());
            params.put("type", type);
            params.put("from_id", from_id);
            // An empty or null type_id leaves the key out rather than sending an empty value; the
            // five-argument overload always lands here with "".
            if (!TextUtils.isEmpty(type_id))
                params.put("type_id", type_id);
            // A non-empty is_cancel turns the same endpoint into a cancel request; its only other
            // effect here is the wait text.
            if (!TextUtils.isEmpty(is_cancel)) {
                params.put("is_cancel", is_cancel);
                DialogHelper.showWaitDialog(context, "取消收藏中...");
            } else {
                DialogHelper.showWaitDialog(context, "收藏中...");
            }
            // The wrapper hides the dialog before forwarding, so the caller's listener must be
            // non-null, or the forwarding call throws NullPointerException after the dialog is
            // gone.
            RequestManager.getInstance().startPostRequest(DamaiApi.API_COLLECT, params, new ResponseDataListener() {
                @Override
                public void onSuccess(Object response) throws JSONException {
                    DialogHelper.hideWaitDialog();
                    responseDataListener.onSuccess(response);
                }

                @Override
                public void onFailed(String e) {
                    DialogHelper.hideWaitDialog();
                    // The failure message is both toasted and passed on, so callers need not show
                    // it again.
                    Toaster.toast(e);
                    responseDataListener.onFailed(e);
                }
            });
        }
    }

    /*
    * params
    * string uid
    * string  token
    * string  type
    * string  from_id
    * string  type_id
    * string  is_cancel
    *
    * 是否取消: 取消收藏请求*/
    public void collectInfo(Context context, String type, String from_id, String is_cancel, ResponseDataListener responseDataListener) {
        // Delegates with an empty type_id, so the request carries no type_id key.
        collectInfo(context, type, from_id, "", is_cancel, responseDataListener);
    }

    /**
     * @param context
     * @param type              收藏内容 类型
     * @param from_id           收藏内容 主键id
     * @param type_id           收藏内容的 服务类型
     * @param responseDataListener
     */
    public void cancelCollectInfo(Context context, String type, String from_id, String type_id, final ResponseDataListener responseDataListener) {
        // Same gate as collectInfo: offline or logged out means no request and no listener
        // callback.
        if (!NetUtil.isNetworkConnected(context)) {
            Toaster.toast(R.string.tip_no_internet);
        } else if (UserManager.getInstance().isLogin(true)) {
            // uid 用户id
            // token token
            // type 收藏内容 类型
            // from_id 收藏内容 主键id
            // type_id 收藏内容的 服务类型
            Map<String, String> params = new HashMap<>();
            params.put("uid", UserManager.getInstance().getUid());
            params.put("token", UserManager.getInstance().getToken());
            params.put("type", type);
            params.put("from_id", from_id);
            if (!TextUtils.isEmpty(type_id))
                params.put("type_id", type_id);
            DialogHelper.showWaitDialog(context, "取消收藏中...");
            // Unlike collectInfo, this always uses the cancel endpoint and shows its own success
            // toast before forwarding.
            RequestManager.getInstance().startPostRequest(DamaiApi.API_CANCEL_COLLECT, params, new ResponseDataListener() {
                @Override
                public void onSuccess(Object response) throws JSONException {
                    DialogHelper.hideWaitDialog();
                    Toaster.toast("取消收藏成功");
                    responseDataListener.onSuccess(response);
                }

                @Override
                public void onFailed(String e) {
                    DialogHelper.hideWaitDialog();
                    Toaster.toast(e);
                    responseDataListener.onFailed(e);
                }
            });
        }
    }

    /**
     * @param context
     * @param type              收藏内容 类型
     * @param from_id           收藏内容 主键id
     * @param responseDataListener
     */
    public void cancelCollectInfo(Context context, String type, String from_id, ResponseDataListener responseDataListener) {
        // The empty type_id means the request omits that key.
        cancelCollectInfo(context, type, from_id, "", responseDataListener);
    }
}
