/*
 * Stand-in for the app's fork of the okhttputils wrapper (not served by any registry here): a
 * callback given the body as text.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
