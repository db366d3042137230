package com.cydelix.ztb.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydelix.ztb.ui.activity.index.MainActivity;

/**
 * The launcher: opens MainActivity and finishes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
