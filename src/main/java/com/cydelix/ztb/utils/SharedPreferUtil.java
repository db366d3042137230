package com.cydelix.ztb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the app's private preference files by name.
 */
public class SharedPreferUtil {

    public static SharedPreferences getSharedPreferences(Context ctx, String fileName) {
        return ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
