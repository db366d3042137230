/*
 * Stand-in for the app's fork of the okhttputils wrapper (not served by any registry here): the
 * shared OkHttp 3 client and the request builders. OkHttp does the real work (its default
 * ProxySelector honours the JVM's http.proxyHost/http.proxyPort); callbacks run on the main looper.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private OkHttpClient client = new OkHttpClient();
    private String debugTag;

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    /** Logs each request's method and url under the tag. */
    public OkHttpUtils debug(String tag) {
        debugTag = tag;
        return this;
    }

    public void setConnectTimeout(int timeout, TimeUnit unit) {
        client = client.newBuilder().connectTimeout(timeout, unit).build();
    }

    /** Without certificates of its own the client keeps the platform's default TLS trust. */
    public void setCertificates() {
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    Handler getDelivery() {
        return new Handler(Looper.getMainLooper());
    }

    void log(String msg) {
        if (debugTag != null) {
            Log.d(debugTag, msg);
        }
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
