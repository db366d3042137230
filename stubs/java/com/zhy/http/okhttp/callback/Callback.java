/*
 * Stand-in for the app's fork of the okhttputils wrapper (not served by any registry here): turns
 * a response into T (on OkHttp's thread), then reports it or the error (on the main looper).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
