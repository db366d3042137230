/*
 * Application subclass that keeps itself as a static singleton and, on creation, sets up logging,
 * gives the user manager its context and registers the push service. Push notification clicks that
 * carry a message id open a web page for that message, or the splash screen when the app is not
 * running. It also holds the city the user has currently selected in memory. When no city is set,
 * it falls back to the recent visit city from AddressUtil, and setting a city also records it
 * there.
 */
package com.cydelix.ztb.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixtanix.library.DamaiLibraryApplication;
import com.ixtanix.library.utils.TDevice;
import com.cydelix.ztb.base.BaseWebViewActivity;
import com.cydelix.ztb.common.activity.SplashActivity;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.utils.AddressUtil;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.umeng.common.UmLog;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * Application 类
 */
public class DamaiApplication extends DamaiLibraryApplication {
    private static DamaiApplication damaiApplication;

    //当前选中城市
    private AddressModel currentAddressModel;


    public static DamaiApplication getInstance() {
        return damaiApplication;
    }


    @Override
    public void onCreate() {
        // Assigned before super.onCreate() so that code reached from the base class setup, or from
        // anything started afterwards, gets this object from getInstance() instead of null.
        damaiApplication = this;
        super.onCreate();
        initLog();
        UserManager.getInstance().attachContext(this);
        initPush();
    }

    /**
     * 初始化推送SDK
     */
    private void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage entity) {
                // Notifications without a "msg_id" extra are ignored here.
                if (entity.extra.containsKey("msg_id")) {
                    // When the check reports the app running, the message page opens directly.
                    // Otherwise the splash screen starts with the id and title passed as extras.
                    if (TDevice.isRunning(context, "com.cydelix.ztb")) {
                        String id = entity.extra.get("msg_id");
                        Intent intent = new Intent(context, BaseWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_title", entity.title);
                        // The detail URL is the library constant followed by "id=" and the message
                        // id, so id "42" ends in "id=42".
                        bundle.putString("intent_url", com.ixtanix.library.manager.DamaiApi.API_MSG_DETAIL + "id=" + id);
                        intent.putExtras(bundle);
                        // The context passed to this handler need not be an Activity, and Android
                        // requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
                        // context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        String id = entity.extra.get("msg_id");
                        Intent intent = new Intent(context, SplashActivity.class);
                        intent.putExtra("msg_id", id).putExtra("intent_title", entity.title);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        //注册push服务
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                UmLog.i("-----success----", "device token: " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initLog() {
        Logger.init("damai_log")
                .logLevel(LogLevel.FULL);
    }

    public AddressModel getCurrentAddressModel() {
        // The fallback is not stored in the field, so each call reads the recent visit city again
        // until a city is set.
        if (currentAddressModel == null) {
            return AddressUtil.getRecentVisitCity(this);
        }
        return currentAddressModel;
    }

    public void setCurrentAddressModel(AddressModel currentAddressModel) {
        this.currentAddressModel = currentAddressModel;
        // A null argument only clears the in-memory selection. A non-null city is also added to
        // the recent visit list.
        if (this.currentAddressModel != null) {
            AddressUtil.addRecentVisitCity(this, currentAddressModel);
        }
    }

}
