/*
 * One argument-free callback, called when a list should refresh.
 */
package com.ixtanix.library.ui.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
