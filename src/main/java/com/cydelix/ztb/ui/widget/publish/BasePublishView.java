/*
 * Abstract base for the input rows of a publish form, each row being a FrameLayout that keeps its
 * Context for later use. Subclasses supply getParams to return their entered values and resetData
 * to refill themselves from existing data. Rows that start another screen get its result only
 * through onActivityResult, which does nothing unless a subclass overrides it.
 */
package com.cydelix.ztb.ui.widget.publish;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * 发布页面 输入项 基类
 */
public abstract class BasePublishView extends FrameLayout {
    protected Context mContext;

    public BasePublishView(Context context) {
        this(context, null);
    }

    public BasePublishView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePublishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * 获取当前view中的输入信息
     *
     * @return 该view中输入的信息
     */
    public abstract Map<String, String> getParams();

    /**
     * 重置数据，常用语修改需求时的数据填充
     */
    public abstract void resetData();

    /**
     * 对于相册/相机等的回调需要处理
     *
     * @param requestCode 请求参数
     * @param resultCode  返回参数
     * @param data        回调参数
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 获取随机的请求参数requestCode
     *
     * @return 返回请求参数requestCode
     */
    public int getRondomRequestCode() {
        // Each term is 0 to 9999, so the result lies in 50..30047. It is never below 50, so it
        // cannot collide with the fixed codes 10 to 12 that CascadingTypeSelectView uses. Separate
        // calls can still return the same value.
        return 50 + (int) (Math.random() * 10000) + (int) (Math.random() * 10000) + (int) (Math.random() * 10000);
    }
}
