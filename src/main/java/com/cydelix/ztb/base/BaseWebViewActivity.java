/*
 * Shows a web page in a ProgressWebView. The URL and title come from the INTENT_URL and
 * INTENT_TITLE extras and are reloaded whenever a new intent arrives. JavaScript, DOM storage,
 * database and geolocation are enabled, caching is off, and tel: links open the dialer. Both the
 * title bar's left button and the back key step back through web history before finishing, and
 * onDestroy tears the web view down.
 */
package com.cydelix.ztb.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.webview.ProgressWebView;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.app.DamaiApi;

/**
 * Webview简单使用
 */

public class BaseWebViewActivity extends AppCompatActivity {
    /**
     * Callers put these extras on the launching intent; getData reads both of them.
     */
    public final static String INTENT_URL = "intent_url";
    public final static String INTENT_TITLE = "intent_title";
    private ProgressWebView mWebView;
    private TitleBar titlebar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        initTitlebar();
        mWebView = (ProgressWebView) findViewById(R.id.id_base_webiew);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // An app-private directory, used below as the geolocation database path.
        String dir = getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setGeolocationDatabasePath(dir);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    // A URL that starts with "tel:" goes whole to the dialer.
                    // Returning true keeps the WebView from loading it.
                    int telIndex = url.indexOf("tel:");
                    if (telIndex == 0) {     // 电话链接交给拨号界面
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(it);
                        return true;
                    }
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
            }
        });
        getData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getData(intent);
    }

    /**
     * A null intent leaves the title and URL as empty strings. A missing extra gives null from
     * getStringExtra, and that null is passed straight to setTitle and loadUrl.
     */
    private void getData(Intent intent) {
        String url = "";
        String title = "";
        if (intent != null) {
            url = intent.getStringExtra(INTENT_URL);
            title = intent.getStringExtra(INTENT_TITLE);
        }
        // Called from both onCreate and onNewIntent, so a reused activity swaps in the new title
        // and page.
        titlebar.setTitle(title);
        mWebView.loadUrl(url);
    }

    private void initTitlebar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches onBackPressed, so the on-screen button and the system back key behave
                // the same.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }else {
                    finish();
                }
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
    }

    private void getDataFromNet(String url) {
        String requestUrl = DamaiApi.getRequestUrl(url);
        String uid = "";
        String token = "";
        StringBuilder builder = new StringBuilder();
        builder.append("uid=").append(uid).append("&token=").append(token);
        byte[] postData = builder.toString().getBytes();
        mWebView.postUrl(requestUrl, postData);
    }

    @Override
    protected void onDestroy() {
        // The web view is stopped, emptied of child views and destroyed before super.onDestroy;
        // mWebView must not be used after this.
        mWebView.stopLoading();
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
