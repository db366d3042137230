/*
 * Shows every adapter item as a row in a vertical layout inside the scroll view, and caps the
 * view's height at visibleItems rows. setViewAdapter builds the rows; tapping a row calls
 * setCurrentItem, which repaints the highlight and then tells each changing listener the old and
 * the new index.
 */
package com.cydelix.ztb.ui.widget.wheelSelection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.widget.wheelSelection.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义选择控件: a scrollable column of the adapter's items, at most visibleItems rows high.
 * Tapping an item makes it the current one (highlighted) and tells the changing listeners.
 */
public class WheelView extends ScrollView {

    private final LinearLayout mItemsLayout;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private int mCurrentItem;
    private int mVisibleItems = 5;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mItemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds one row per adapter item; the first item becomes the current one.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        mItemsLayout.removeAllViews();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            // The loop index is copied into a final variable so that each click handler keeps its
            // own row.
            final int index = i;
            // No cached view is passed, so the adapter makes a fresh view for every row.
            View item = adapter.getItem(i, null, mItemsLayout);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            mItemsLayout.addView(item);
        }
        // Resets to the first row without calling the listeners; with an empty adapter it stays 0
        // even though no row exists.
        mCurrentItem = 0;
        updateSelection();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        // The same index, or one outside the rows, is ignored, so listeners only hear about real
        // changes.
        if (index == mCurrentItem || index < 0 || index >= mItemsLayout.getChildCount()) {
            return;
        }
        // The old index is kept so that listeners receive both ends of the change.
        int old = mCurrentItem;
        mCurrentItem = index;
        updateSelection();
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private void updateSelection() {
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            View item = mItemsLayout.getChildAt(i);
            item.setSelected(i == mCurrentItem);
            // Colour 0 is transparent, so only the current row shows the highlight background.
            item.setBackgroundColor(i == mCurrentItem
                    ? getResources().getColor(R.color.color_app_common_background) : 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mItemsLayout.getChildCount() > 0) {
            // The cap comes from the first row's height and assumes all rows share it, e.g. 40px
            // rows with 5 visible give 200px.
            int max = mItemsLayout.getChildAt(0).getMeasuredHeight() * mVisibleItems;
            // Skipped when the cap is 0, as with zero visible items or an unmeasured row, so the
            // view never shrinks to nothing.
            if (max > 0 && getMeasuredHeight() > max) {
                setMeasuredDimension(getMeasuredWidth(), max);
            }
        }
    }
}
