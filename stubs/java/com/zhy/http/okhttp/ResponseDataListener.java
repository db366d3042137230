/*
 * Stand-in for the app's fork of the okhttputils wrapper (not served by any registry here): what
 * the app's network layer hands a request's parsed "data" (a JSONObject or JSONArray) or its failure.
 */
package com.zhy.http.okhttp;

import org.json.JSONException;

public interface ResponseDataListener {
    void onSuccess(Object data) throws JSONException;

    void onFailed(String msg);
}
