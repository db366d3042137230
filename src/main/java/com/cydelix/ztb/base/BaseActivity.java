/*
 * Base class for the app's screens. onCreate runs a fixed sequence: it sets the layout from
 * initResource, calls the saved-state hook, fills @ViewInject fields by reflection, then calls the
 * subclass's initView and initData. It also offers shared helpers for subclasses: wait dialogs, a
 * network check that shows a toast, collect toggles that keep "0"/"1" state in fields, share
 * dialogs, and request extras built from the publish_* fields. It also offers a
 * confirm-before-leaving dialog for unsaved edits.
 */
package com.cydelix.ztb.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.net.NetUtil;
import com.ixtanix.library.ui.CustomLinearItemView;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dialog.DialogHelper;
import com.ixtanix.library.ui.dialog.ShareDialog;
import com.cydelix.ztb.R;
import com.cydelix.ztb.app.DamaiApplication;
import com.cydelix.ztb.manager.CommonManager;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.utils.annotation.ViewInject;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.ResponseDataListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected String from_id;
    protected String from_user_id;
    /**
     * Collect flags hold the strings "0" or "1". The two collect actions flip them only after a
     * successful server call, and setCollectInfo turns them into an icon.
     */
    protected String isCollectInfo = "0";
    protected String isCollectUser = "0";

    /**
     * Subclasses set these when editing an existing item or draft. An empty publish_id makes both
     * extra-param methods return null.
     */
    protected String publish_id;
    protected String publish_info_id;
    protected boolean publish_is_draft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before autoInjectAllField, because findViewById finds nothing
        // until the content view exists. Injection must also run before initView so subclasses can
        // use the annotated fields there.
        setContentView(initResource());
        initSavedInstanceState(savedInstanceState);
        autoInjectAllField();
        initView();
        initData();

        // Runs once per activity creation, after the subclass's own setup.
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * 初始化布局
     */
    public abstract int initResource();

    /**
     * 初始化View
     */
    public abstract void initView();

    protected void initSavedInstanceState(Bundle savedInstanceState) {
    }


    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    public void onClick(View v) {
    }

    /**
     * getDimensionPixelSize already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
     * avoid scaling it a second time.
     */
    public TextView getTextView(){
        TextView textView=new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.text_color_light));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.font_normal));
        return textView;
    }
    /**
     * Pairs each item view with the string at the same index. When the lengths differ it throws
     * before changing any view; three views and three strings add three labels.
     */
    public void initCivRightView(CustomLinearItemView[] civs,String[] text){
        if (civs.length!=text.length){
            throw new RuntimeException("条目数量不正确");
        }
        for (int i=0;i<civs.length;i++){
            TextView textView=getTextView();
            textView.setText(text[i]);
            civs[i].addRightAreaView(textView);
        }

    }
    /**
     * The overloads funnel down: no argument uses the loading string resource, a resource id is
     * resolved to text, and the String version delegates to DialogHelper. hideWaitDialog closes
     * the dialog through the same helper.
     */
    public ProgressDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    public ProgressDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    public ProgressDialog showWaitDialog(String message) {
        return DialogHelper.showWaitDialog(this, message);
    }

    public void hideWaitDialog() {
        DialogHelper.hideWaitDialog();
    }

    /**
     * Callers can simply return when this is false, because the offline toast has already been
     * shown.
     */
    public boolean isNetworkConnected() {
        boolean isConnected = NetUtil.isNetworkConnected(this);
        if (!isConnected) {
            Toaster.toast(R.string.tip_no_internet);
        }
        return isConnected;
    }

    /**
     * Only fields declared by the runtime subclass are scanned, since getDeclaredFields skips
     * inherited fields. Ids of zero or below are ignored. An exception such as a view type that
     * does not match the field type is printed, and it ends the loop, so fields not yet reached
     * stay null.
     */
    public void autoInjectAllField() {
        try {
            Class<?> aClass = getClass();
            Field[] declaredFields = aClass.getDeclaredFields();
            for (Field field : declaredFields) {
                if (field.isAnnotationPresent(ViewInject.class)) {
                    ViewInject annotation = field.getAnnotation(ViewInject.class);
                    int id = annotation.value();
                    if (id > 0) {
                        field.setAccessible(true);
                        field.set(this, findViewById(id));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the exact string "1" shows the collected icon; any other value shows the empty one.
     */
    public void setCollectInfo(ImageView ivCollect, String isCollect) {
        if (isCollect.equals("1")) {
            ivCollect.setImageResource(R.drawable.ic_collected);
        } else {
            ivCollect.setImageResource(R.drawable.ic_collect);
        }
    }

    /**
     * Sends an empty collect value when the item is not yet collected and "1" when it is. The flag
     * and icon change only in onSuccess, so a failed call leaves both unchanged. The from_id
     * parameter hides the field of the same name.
     */
    public void collectAction(final ImageView ivCollect, String type, String from_id, String type_id) {
        String collect = "";
        if (isCollectInfo.equals("1")) {
            collect="1";
        }
        CommonManager.getInstance().collectInfo(this, type, from_id,
                type_id, collect, new ResponseDataListener() {
                    @Override
                    public void onSuccess(Object msgInfo) throws JSONException {
                        if (isCollectInfo.equals("0")) {
                            Toaster.toast("收藏成功");
                            isCollectInfo = "1";
                        } else {
                            Toaster.toast("取消收藏成功");
                            isCollectInfo = "0";
                        }
                        setCollectInfo(ivCollect, isCollectInfo);
                    }

                    @Override
                    public void onFailed(String error) {

                    }
                });
    }

    /**
     * Same toggle as collectAction, but its state is kept in isCollectUser. This lets an item and
     * a user keep separate collect states on one screen, while both go through collectInfo.
     */
    public void collectUserAction(final ImageView ivCollect, String type, String from_id, String type_id) {
        String collect = "";
        if (isCollectUser.equals("1")) {
            collect="1";
        }
        CommonManager.getInstance().collectInfo(this, type, from_id,
                type_id, collect, new ResponseDataListener() {
                    @Override
                    public void onSuccess(Object msgInfo)  throws JSONException  {
                        if (isCollectUser.equals("0")) {
                            Toaster.toast("收藏成功");
                            isCollectUser = "1";
                        } else {
                            Toaster.toast("取消收藏成功");
                            isCollectUser = "0";
                        }
                        setCollectInfo(ivCollect, isCollectUser);
                    }

                    @Override
                    public void onFailed(String error) {

                    }
                });
    }

    /**
     * The checks short-circuit: the offline toast appears only if isLogin(true) passed. Without a
     * current address, or with an empty latitude or longitude, nothing is shown. Example URL tail:
     * type_id=2&info_id=15&lng=120.1&lat=30.2. The dialog heading is the title bar text, and the
     * body is the title and content joined by two spaces.
     */
    public void shareInfoAction(String type_id,String info_id,String title,String content,String pic,TitleBar titleBar) {
        if (UserManager.getInstance().isLogin(true) && isNetworkConnected()) {
            AddressModel model = DamaiApplication.getInstance().getCurrentAddressModel();
            if (model != null) {
                String mLatitude = model.getmLatitude();
                String mLongitude = model.getmLongitude();
                if (!TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mLongitude)) {
                    String mShareTitle = title;
                    String mShareContent = content;
                    String mSharePic =pic;
                    String mShareUrl = DamaiApi.API_SHARE_INFO + "type_id=" + type_id
                            + "&info_id=" + info_id + "&lng=" + mLongitude + "&lat=" + mLatitude;
                    ShareDialog dialog = new ShareDialog(this);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setTitle(R.string.share_to);
                    dialog.setShareInfo(titleBar.getTitle(), mShareTitle + "  " + mShareContent,
                            mShareUrl, mSharePic);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Needs only login and network, not a location. The URL carries userName, tel and img; the
     * dialog title is the user name and the body text is empty.
     */
    public void shareUserAction(String userName,String tel,String pic) {
        if (UserManager.getInstance().isLogin(true) && isNetworkConnected()) {
            String mShareTitle =userName;
            String mSharePic =pic;
            String mShareUrl = DamaiApi.API_SHARE_USER + "userName=" + userName
                    + "&tel=" + tel + "&img=" + pic;
            ShareDialog dialog = new ShareDialog(this);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.share_to);
            dialog.setShareInfo(mShareTitle,"", mShareUrl, mSharePic);
            dialog.show();

        }
    }
    /**
     * The id is the only URL parameter and the launcher icon is the picture. The ""+info
     * concatenation turns a null info into the text "null".
     */
    public void shareJobAction(String title,String info,String id) {
        if (UserManager.getInstance().isLogin(true) && isNetworkConnected()) {
            String mShareUrl = DamaiApi.API_SHARE_JOB + "id=" + id;
            ShareDialog dialog = new ShareDialog(this);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.share_to);
            dialog.setShareInfo(title,""+info, mShareUrl, R.mipmap.ic_launcher);
            dialog.show();

        }
    }

    /**
     * Returns null rather than an empty map when there is no publish_id, so callers must check for
     * null. Example: publish_id "8", publish_is_draft false and publish_info_id "3" give {id=8,
     * info_id=3}, while a draft gives only {draft_id=8}.
     */
    protected Map<String, String> extraPublishParams(){
        Map<String , String> extras = null;
        if (!TextUtils.isEmpty(publish_id)) {
            extras = new HashMap<>();
            if(publish_is_draft){
                extras.put("draft_id", publish_id);
            }else{
                extras.put("id", publish_id);
                extras.put("info_id", publish_info_id);
            }
        }
        return extras;
    }

    /**
     * Unlike extraPublishParams, a non-draft edit yields an empty map instead of id and info_id.
     */
    protected Map<String, String> extraDraftPublishParams(){
        Map<String , String> extras = null;
        if (!TextUtils.isEmpty(publish_id)) {  //修改草稿
            extras = new HashMap<>();
            if(publish_is_draft){
                extras.put("draft_id", publish_id);
            }
        }
        return extras;
    }

    /**
     * The dialog is built on this activity but finishes the activity passed in. Cancel only
     * dismisses the dialog.
     */
    protected void onBackRemind(final Activity activity) {
        new AlertDialog.Builder(this)
                .setMessage("确定不保存退出?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
    }

}
