/*
 * Turns a request URL into a full address: relative paths get the base address in front, absolute
 * URLs get a slash before their query, and empty input gives null.
 */
package com.cydelix.ztb.app;

import android.text.TextUtils;

public class DamaiApi {
    public static final String API_BASEURL = "http://api.backend.example";

    public static String getRequestUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {//相对路径，补全
                StringBuilder builder = new StringBuilder();
                // The base has no trailing slash, so a relative path should start with "/".
                builder.append(API_BASEURL).append(url);
                url = builder.toString();
            } else {//URL中添加"/"
                String tempUrl = url.substring(url.lastIndexOf("/") + 1);
                if (tempUrl != null && !tempUrl.startsWith("?")) {
                    url = url.replace("?", "/?");
                }
            }
        } else {
            url = null;
        }
        return url;
    }

}
