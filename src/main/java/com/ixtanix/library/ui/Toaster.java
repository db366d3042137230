/*
 * Shows short toasts from anywhere through static state. init stores the context, a layout and the
 * id of a TextView in that layout, and it must run before any toast call. The first toast inflates
 * the layout into a single Toast. Later calls reuse it and only swap its text, until destory
 * cancels it and drops it so the next call builds it again.
 */
package com.ixtanix.library.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 全局Toast: one short toast in the layout given to init, its text in the view textViewId.
 */
public class Toaster {

    private static Context sContext;
    private static int sLayoutRes;
    private static int sTextViewId;
    private static Toast sToast;

    public static void init(Context context, int layoutRes, int textViewId) {
        sContext = context;
        sLayoutRes = layoutRes;
        sTextViewId = textViewId;
    }

    public static void toast(int resId) {
        toast(sContext.getString(resId));
    }

    public static void toast(String msg) {
        if (sToast == null) {
            View view = LayoutInflater.from(sContext).inflate(sLayoutRes, null);
            sToast = new Toast(sContext);
            sToast.setView(view);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }
        ((TextView) sToast.getView().findViewById(sTextViewId)).setText(msg);
        sToast.show();
    }

    public static void destory() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
