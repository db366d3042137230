/*
 * Stand-in for the app's fork of the okhttputils wrapper (not served by any registry here): a GET
 * request; the params go into the url's query.
 */
package com.zhy.http.okhttp;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder {
    private String url;
    private Map<String, String> params;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestCall build() {
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(new Request.Builder().url(b.build()).get().build());
    }
}
