/*
 * Extends WebView with a thin progress bar laid over the top of the page, driven by the load
 * progress that the chrome client reports.
 */
package com.ixtanix.library.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView with a loading progress bar along its top, hidden once a page has loaded.
 */
public class ProgressWebView extends WebView {

    private CustomProgressBar mProgressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new CustomProgressBar(context);
        // WebView's absolute layout params: full width, 6 px tall, placed at x 0, y 0.
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
        // Setting another chrome client later replaces this one, and the bar then stops updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
