package com.cydelix.ztb.ui.widget.wheelSelection;

/**
 * 自定义选择控件   选择变化监听器
 */
public interface OnWheelChangedListener {

    /**
     * 选择变化
     * @param wheel wheel
     * @param oldValue oldValue
     * @param newValue newValue
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
