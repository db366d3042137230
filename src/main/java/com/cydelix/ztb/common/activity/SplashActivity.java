package com.cydelix.ztb.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydelix.ztb.base.BaseWebViewActivity;
import com.cydelix.ztb.ui.activity.index.MainActivity;
import com.cydelix.ztb.utils.UIHelper;
import com.ixtanix.library.manager.DamaiApi;

/**
 * The launcher: opens MainActivity (and a pushed message's page, extra "msg_id") and finishes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // Opened from a push notification on a cold start: the message page goes over the map.
        String msgId = getIntent().getStringExtra("msg_id");
        if (msgId != null) {
            UIHelper.showBaseWebviewActivity(this, DamaiApi.API_MSG_DETAIL + "id=" + msgId,
                    getIntent().getStringExtra(BaseWebViewActivity.INTENT_TITLE));
        }
        finish();
    }
}
