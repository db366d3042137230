package com.cydelix.ztb.ui.widget.wheelSelection;

/**
 * 自定义选择控件 适配器
 */
public interface WheelAdapter {

    /**
     * 获取item数量
     * @return items count
     */
    int getItemsCount();

    /**
     * 通过索引获取值(获取显示的文本)
     * @param index index
     * @return item Text
     */
    String getItem(int index);

    /**
     * 获取最大长度
     * @return the maximum length of item Text
     */
    int getMaximumLength();
}
