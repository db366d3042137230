/*
 * Base for dialogs whose content view comes from a subclass's initView and whose window is placed
 * by a gravity and sized to the display width minus a margin on each side. Every constructor
 * chains to the four-argument one, with the margin defaulting to 0, the gravity to CENTER and the
 * style to R.style.dialog_common. show installs a freshly built view each time. onCreate, which
 * the platform runs on the first show, applies the gravity and width to the window.
 */
package com.cydelix.ztb.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ixtanix.library.utils.TDevice;
import com.cydelix.ztb.R;

public abstract class BaseDialog extends Dialog {
    protected Context mContext;
    private int gravity;
    private int leftOrRightMargin;


    protected BaseDialog(Context context) {
        this(context, 0);
    }

    protected BaseDialog(Context context, int leftOrRightMargin) {
        this(context, leftOrRightMargin, Gravity.CENTER, R.style.dialog_common);
    }


    protected BaseDialog(Context context, int gravity, int defStyle) {
        this(context, 0, gravity, defStyle);
    }

    protected BaseDialog(Context context, int leftOrRightMargin, int gravity, int defStyle) {
        super(context, defStyle);
        this.mContext = context;
        this.gravity = gravity;
        this.leftOrRightMargin = leftOrRightMargin;
    }


    /**
     * Called on every show, so an implementation builds a new view each time rather than returning
     * one already attached elsewhere.
     */
    public abstract View initView();


    @Override
    public void show() {
        // Set before super.show so the content exists when the platform runs onCreate during the
        // first show.
        setContentView(initView());
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(gravity);
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高  
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值  
        // Example: on a 1080 px display, with TDevice.dip2px(leftOrRightMargin) returning 60, the
        // width is 1080 - 60 * 2 = 960 px.
        p.width = d.getWidth() - TDevice.dip2px(leftOrRightMargin) * 2;
        getWindow().setAttributes(p); // 设置生效
    }
}
