/*
 * Implements the QQ SDK's UI listener by writing each outcome to the debug log under the tag
 * BaseUiListener, so a subclass overrides just the callbacks it acts on.
 */
package com.ixtanix.library.utils.share.qq;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ 回调 that only logs; subclasses handle what they need.
 */
public class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        Log.d("BaseUiListener", "onComplete " + response);
    }

    @Override
    public void onError(UiError e) {
        Log.d("BaseUiListener", "onError");
    }

    @Override
    public void onCancel() {
        Log.d("BaseUiListener", "onCancel");
    }
}
