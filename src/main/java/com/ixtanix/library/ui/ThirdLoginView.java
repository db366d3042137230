/*
 * Shows third-party login buttons; on a tap it runs the matching ILoginManager, turns its result
 * into a code and a flag, and posts them to the third-party login API through RequestManager. The
 * buttons set up are those listed in init, and all share this view as click listener, with onClick
 * picking the manager by view id. A wait dialog is shown while the server request runs and hidden
 * on either outcome. Success is posted to EventBus as BaseEvent.RegisterEvent for subscribers to
 * handle, and failures appear as toasts.
 */
package com.ixtanix.library.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtanix.library.R;
import com.ixtanix.library.event.BaseEvent;
import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.net.NetUtil;
import com.ixtanix.library.ui.dialog.DialogHelper;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.share.model.ILoginManager;
import com.ixtanix.library.utils.share.model.PlatformActionListener;
import com.ixtanix.library.utils.share.qq.QQLoginManager;
import com.ixtanix.library.utils.share.wechat.WechatLoginManager;
import com.ixtanix.library.utils.share.weibo.WeiboLoginManager;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 描述：第三方登录View
 */
public class ThirdLoginView extends RelativeLayout implements View.OnClickListener {
    /**
     * 登录标识(微信=2 qq=3 微博=4)
     */
    public static final int LOGIN_FLAG_WECHAT = 2;
    public static final int LOGIN_FLAG_QQ = 3;
    public static final int LOGIN_FLAG_WEIBO = 4;

    /**
     * 登录类型（wx：微信登录，wb：微博登录， qq：QQ登录）
     */
    public static final String LOGIN_TYPE_WX = "wx";
    public static final String LOGIN_TYPE_WB = "wb";
    public static final String LOGIN_TYPE_QQ = "qq";

    private Context mContext;
    private ImageView mIvLoginWechat;
    private ImageView mIvLoginQQ;
    private ImageView mIvLoginWeibo;
    /**
     * Created lazily by showWaitDialog and set back to null by hideWaitDialog, so the next login
     * after a hide builds a new dialog.
     */
    private ProgressDialog mWaitDialog;

    public ThirdLoginView(Context context) {
        this(context, null);
    }

    public ThirdLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // 支持的登录方式 wx, wb, qq 可根据具体需求修改
        String[] loginList = new String[]{LOGIN_TYPE_WX, LOGIN_TYPE_QQ};

        if (loginList != null) {
            // Inflates into this view with attach set, so findViewById below finds the buttons
            // among this view's children.
            LayoutInflater.from(context).inflate(R.layout.view_third_login, this, true);
            // With the list as written only the wx and qq buttons are looked up and enabled;
            // mIvLoginWeibo stays null, so setWeiboImageView has no effect.
            for (int i = 0; i < loginList.length; i++) {
                String loginType = loginList[i];
                if (LOGIN_TYPE_WX.equals(loginType)) {
                    // 微信登录
                    mIvLoginWechat = (ImageView) findViewById(R.id.iv_login_weixin);
                    setDrawable(context, mIvLoginWechat, R.drawable.iv_login_weixin);
                    mIvLoginWechat.setVisibility(VISIBLE);
                    mIvLoginWechat.setOnClickListener(this);
                }

                if (LOGIN_TYPE_WB.equals(loginType)) {
                    // 微博登录
                    mIvLoginWeibo = (ImageView) findViewById(R.id.iv_login_weibo);
                    setDrawable(context, mIvLoginWeibo, R.drawable.iv_login_weibo);
                    mIvLoginWeibo.setVisibility(VISIBLE);
                    mIvLoginWeibo.setOnClickListener(this);
                }

                if (LOGIN_TYPE_QQ.equals(loginType)) {
                    // QQ登录
                    mIvLoginQQ = (ImageView) findViewById(R.id.iv_login_qq);
                    setDrawable(context, mIvLoginQQ, R.drawable.iv_login_qq);
                    mIvLoginQQ.setVisibility(VISIBLE);
                    mIvLoginQQ.setOnClickListener(this);
                }
            }
        }
    }

    private void setDrawable(Context context, ImageView imageView, int id) {
        if (imageView != null) {
            // Passes the resource drawable and ResourceUtil.getDrawableForPressed of a second
            // getDrawable call to ResourceUtil.getDrawable, and shows the result.
            Drawable drawable = ResourceUtil.getDrawable(context.getResources().getDrawable(id),
                    ResourceUtil.getDrawableForPressed(context.getResources().getDrawable(id)));
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Each of these setters takes a View visibility constant and does nothing for a button that
     * init did not set up.
     */
    public void setQQImageView(int Visibility) {
        if (mIvLoginQQ != null) {
            mIvLoginQQ.setVisibility(Visibility);
        }
    }

    public void setWechatImageView(int Visibility) {
        if (mIvLoginWechat != null) {
            mIvLoginWechat.setVisibility(Visibility);
        }
    }

    public void setWeiboImageView(int Visibility) {
        if (mIvLoginWeibo != null) {
            mIvLoginWeibo.setVisibility(Visibility);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A new manager is created on every tap; ids not matched here do nothing.
        if (viewId == R.id.iv_login_qq) {
            // qq登录
            login(new QQLoginManager(mContext));
        } else if (viewId == R.id.iv_login_weixin) {
            // 微信登录
            login(new WechatLoginManager(mContext));
        } else if (viewId == R.id.iv_login_weibo) {
            // 微博登录
            login(new WeiboLoginManager(mContext));
        }
    }

    private void login(final ILoginManager loginManager) {
        // Without a network connection the tap is ignored and no message is shown.
        if (NetUtil.isNetworkConnected(mContext)) {
            if (loginManager != null) {
                // onComplete hands the platform's result map to loginVerify; errors and cancelling
                // only show a toast.
                loginManager.login(new PlatformActionListener() {
                    @Override
                    public void onComplete(HashMap<String, Object> hashMap) {
                        //登录授权验证
                        loginVerify(loginManager, hashMap);
                    }

                    @Override
                    public void onError(String errorInfo) {
                        Toaster.toast(errorInfo);
                    }

                    @Override
                    public void onCancel() {
                        Toaster.toast("取消登录");
                    }
                });
            } else {
                throw new NullPointerException("ILoginManager can not be null");
            }
        }
    }


    private void loginVerify(ILoginManager loginStyle, HashMap<String, Object> info) {
        Map<String, String> params = null;
        // QQ and Weibo managers send an id and a token joined by |||, e.g. openid abc and token
        // xyz give abc|||xyz with flag 3; the Wechat manager sends only its code, with flag 2.
        if (loginStyle instanceof QQLoginManager) {
            String openid = (String) info.get("openid");
            String accessToken = (String) info.get("access_token");
            String code = openid + "|||" + accessToken;
            params = thirdLoginParams(code, LOGIN_FLAG_QQ);
        } else if (loginStyle instanceof WeiboLoginManager) {
            String uid = (String) info.get("uid");
            String accessToken = (String) info.get("access_token");
            String code = uid + "|||" + accessToken;
            params = thirdLoginParams(code, LOGIN_FLAG_WEIBO);
        } else if (loginStyle instanceof WechatLoginManager) {
            String code = (String) info.get("code");
            params = thirdLoginParams(code, LOGIN_FLAG_WECHAT);
        }

        // Any other manager type leaves params null, so neither the dialog nor the request is
        // started.
        if (params != null) {
            showWaitDialog("登录中...");
            RequestManager.getInstance().startPostRequest(DamaiApi.API_LOGIN_THIRD, params, responseListener());
        }
    }

    /**
     * 网络请求监听器
     *
     * @return
     */
    private ResponseDataListener responseListener() {
        // Both callbacks hide the wait dialog first; success posts the raw response object as a
        // RegisterEvent on the default EventBus.
        return new ResponseDataListener() {
            @Override
            public void onSuccess(Object obj) throws JSONException {
                //关闭对话框
                hideWaitDialog();
                EventBus.getDefault().post(new BaseEvent.RegisterEvent(obj));
            }

            @Override
            public void onFailed(String msg) {
                //关闭对话框
                hideWaitDialog();
                //获取失败
                Toaster.toast(msg);
            }

        };
    }

    /**
     * Sends the code as given and the flag as a decimal string, e.g. LOGIN_FLAG_QQ becomes "3".
     */
    private Map<String, String> thirdLoginParams(String code, int flag) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("code", code);
        paramsMap.put("flag", String.valueOf(flag));
        return paramsMap;
    }

    public ProgressDialog showWaitDialog(int resid) {
        return showWaitDialog(mContext.getString(resid));
    }

    public ProgressDialog showWaitDialog(String message) {
        // Reuses an existing dialog but resets its message on each call, so the new text replaces
        // what it showed last.
        if (mWaitDialog == null) {
            mWaitDialog = DialogHelper.getWaitDialog(mContext, message);
        }
        if (mWaitDialog != null) {
            mWaitDialog.setMessage(message);
            mWaitDialog.show();
        }

        return mWaitDialog;
    }

    public void hideWaitDialog() {
        if (mWaitDialog != null) {
            // Clearing the field after dismiss makes the next show create a new dialog; if dismiss
            // throws, the stack trace is printed and the field keeps the old dialog.
            try {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
