package com.cydelix.ztb.ui.widget.wheelSelection;

/**
 * 自定义选择控件   监听器
 */
public interface OnWheelClickedListener {

    /**
     * 点击item
     * @param wheel wheel
     * @param itemIndex itemIndex
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
