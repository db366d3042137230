package com.cydelix.ztb.ui.widget.wheelSelection.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView控件通用适配器接口
 */
public interface WheelViewAdapter {

    /**
     * 获取实体数量
     *
     * @return item数量
     */
    int getItemsCount();

    /**
     * 获取特定索引下的item
     *
     * @param index    索引
     * @param cacheView 缓存view
     * @param parent   item view
     * @return wheel view item
     */
    View getItem(int index, View cacheView, ViewGroup parent);

    /**
     * 获取一个空view
     *
     * @param cacheView 缓存view
     * @param parent   item view
     * @return wheel view item
     */
    View getEmptyItem(View cacheView, ViewGroup parent);

    /**
     * 监听数据变化的方法
     *
     * @param observer DataSetObserver
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销监听方法
     *
     * @param observer DataSetObserver
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
