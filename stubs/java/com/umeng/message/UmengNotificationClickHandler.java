/*
 * Stand-in for the umeng push SDK (not served by any registry here): what happens when the user
 * opens a push notification with a custom action. The app overrides dealWithCustomAction; a host
 * gets the handler from PushAgent.getInstance(ctx).getNotificationClickHandler() and calls it.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
