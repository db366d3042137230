/*
 * Static wrappers over private SharedPreferences files: each call opens the file named by fileName
 * and reads, writes or removes one key.
 */
package com.ixtanix.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写, one preferences file per name.
 */
public class PreferenceHelper {

    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void write(Context context, String fileName, String key, String value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        sp(context, fileName).edit().putString(key, value).apply();
    }

    public static void write(Context context, String fileName, String key, int value) {
        // A key holds one type: reading an int key with readString, or the reverse, throws
        // ClassCastException.
        sp(context, fileName).edit().putInt(key, value).apply();
    }

    /**
     * "" when absent.
     */
    public static String readString(Context context, String fileName, String key) {
        // A stored empty string and a missing key both come back as "", so callers can't tell them
        // apart.
        return sp(context, fileName).getString(key, "");
    }

    public static int readInt(Context context, String fileName, String key, int defValue) {
        return sp(context, fileName).getInt(key, defValue);
    }

    public static void remove(Context context, String fileName, String key) {
        sp(context, fileName).edit().remove(key).apply();
    }
}
