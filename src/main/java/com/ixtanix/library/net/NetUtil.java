package com.ixtanix.library.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydelix.ztb.app.DamaiApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络工具类: connectivity, request address and parameters.
 */
public class NetUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A relative route ("/api.php?&method=...") is joined to the app's base address; an absolute
     * address is kept (see DamaiApi.getRequestUrl).
     */
    public static String formatRequestUrl(String url) {
        return DamaiApi.getRequestUrl(url);
    }

    /**
     * A copy of the parameters; null gives an empty map.
     */
    public static Map<String, String> formatPostParams(Map<String, String> params) {
        Map<String, String> result = new HashMap<>();
        if (params != null) {
            result.putAll(params);
        }
        return result;
    }
}
