package com.ixtanix.library.ui.dmrecyclerview.item;

/**
 * 列表条目标记: anything a BaseRecycleAdapter shows.
 */
public interface DisplayableItem {
}
