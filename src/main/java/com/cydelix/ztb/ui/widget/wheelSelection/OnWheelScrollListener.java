package com.cydelix.ztb.ui.widget.wheelSelection;

/**
 * 滚动监听者
 */
public interface OnWheelScrollListener {

    /**
     * 滚动开始
     * @param wheel wheel
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动停止
     * @param wheel wheel
     */
    void onScrollingFinished(WheelView wheel);
}
