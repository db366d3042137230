/*
 * Stand-in for the umeng push SDK (not served by any registry here): the push service of the
 * device. register answers on the main looper with a generated device token; the notification
 * click handler is kept for the host (getNotificationClickHandler) to hand messages to.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final TagManager tagManager = new TagManager();
    private UmengNotificationClickHandler clickHandler;
    private String deviceToken;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    public void register(final IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.nanoTime());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    /** Counts the app's start for the push statistics (nothing to count here). */
    public void onAppStart() {
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
