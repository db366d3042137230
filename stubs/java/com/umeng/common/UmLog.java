/*
 * Stand-in for the umeng push SDK (not served by any registry here): its log (to android.util.Log).
 */
package com.umeng.common;

import android.util.Log;

public class UmLog {
    public static void i(String tag, String... msg) {
        Log.i(tag, String.join("", msg));
    }
}
