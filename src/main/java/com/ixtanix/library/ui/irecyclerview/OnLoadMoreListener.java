/*
 * One callback for a list that wants more items; it receives the load-more view.
 */
package com.ixtanix.library.ui.irecyclerview;

import android.view.View;

public interface OnLoadMoreListener {
    void onLoadMore(View loadMoreView);
}
