/*
 * Shows a message body, passed as an HTML string in the intent, inside a ProgressWebView, with the
 * title-bar text taken from a second extra. onCreate configures the web view settings, installs a
 * WebViewClient that hands tel: links to the phone dialer, loads the content and wires up the back
 * arrow. The title-bar arrow and the system back key follow one rule: step back through the web
 * view's history first, and finish the activity only when none is left.
 */
package com.cydelix.ztb.ui.activity.user;

import android.content.Context;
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
 * Describe: 消息详情
 */

public class MsgDetailActivity extends AppCompatActivity {

    /**
     * Extras read in onCreate: INTENT_CONTENT holds the HTML shown and INTENT_TITLE the title-bar
     * text.
     */
    public final static String INTENT_CONTENT = "intent_content";
    public final static String INTENT_TITLE = "intent_title";

    private ProgressWebView mWebView;
    private TitleBar titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);

        titlebar = (TitleBar) findViewById(R.id.title_bar);
        mWebView = (ProgressWebView) findViewById(R.id.id_base_webiew);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // App-private directory named database, later passed as the geolocation database path.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setDatabaseEnabled(true); //启用数据库存储
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setGeolocationDatabasePath(dir); //设置定位的数据库路径
        mWebView.getSettings().setDomStorageEnabled(true);//开启本地DOM存储
        mWebView.getSettings().setJavaScriptEnabled(true);   //设置是否允许执行JS脚本
        mWebView.getSettings().setUseWideViewPort(true);   //启用宽视口
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for tel: stops the web view from loading the link and opens the
                // dialer with the number filled in. Every other URL returns false and loads inside
                // the web view.
                boolean ret = false;
                if (url != null && url.startsWith("tel:")) {
                    ret = true;
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it);
                }
                return ret;
            }
        });

        Intent intent = getIntent();

        String content = "";
        String strTitle = "";
        if (intent != null) {
            content = intent.getStringExtra(INTENT_CONTENT);
            strTitle = intent.getStringExtra(INTENT_TITLE);
        }

        // The HTML is loaded with about:blank as its base URL, so relative links in the content
        // have no server to resolve against.
        mWebView.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
        titlebar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        titlebar.setTitle(strTitle);
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
    }

    /**
     * Resolves url through DamaiApi.getRequestUrl and loads it with a POST. The body is the
     * form-encoded string uid=…&token=…, converted to bytes in the platform default charset.
     */
    private void getDataFromNet(String url) {
        url = DamaiApi.getRequestUrl(url);
        String uid = "";
        String token  = "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("uid=").append(uid).append("&token=").append(token);

        byte[] postData = stringBuilder.toString().getBytes();
        mWebView.postUrl(url, postData);
    }

    @Override
    protected void onDestroy() {
        // Stops and destroys the web view before super.onDestroy so it releases its resources
        // while the activity is still valid. The view must not be used after this.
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
