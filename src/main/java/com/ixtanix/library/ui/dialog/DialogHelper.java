package com.ixtanix.library.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具类. One wait dialog at a time, shown and hidden from anywhere.
 */
public class DialogHelper {

    private static ProgressDialog sWaitDialog;

    /**
     * A wait dialog, not shown yet.
     */
    public static ProgressDialog getWaitDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shows the wait dialog, replacing one already shown.
     */
    public static ProgressDialog showWaitDialog(Context context, String message) {
        hideWaitDialog();
        sWaitDialog = getWaitDialog(context, message);
        sWaitDialog.show();
        return sWaitDialog;
    }

    public static void hideWaitDialog() {
        if (sWaitDialog != null) {
            try {
                sWaitDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sWaitDialog = null;
        }
    }

    /**
     * A list to pick one item from; the listener gets the item's index.
     */
    public static AlertDialog.Builder getSelectDialog(Context context, String title, String[] items,
                                                      DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener);
    }

    /**
     * A confirm dialog with a cancel button.
     */
    public static void showDialog(Context context, String message, String positiveText,
                                  DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton("取消", null)
                .show();
    }
}
