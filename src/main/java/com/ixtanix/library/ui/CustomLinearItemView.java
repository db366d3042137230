/*
 * Builds a settings row entirely in code: a horizontal, vertically centred layout with 15dp side
 * padding and a 48dp minimum height that holds the title, a right-hand container and a ">" arrow,
 * in that order from left to right. The title takes all the width that is left over, so the
 * container and arrow sit at the right edge. Callers then fill the container, change the title or
 * hide the arrow.
 */
package com.ixtanix.library.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置条目: a title (android:text in XML, or setTitle), a right-hand area and a right arrow.
 */
public class CustomLinearItemView extends LinearLayout {

    private TextView mTitle;
    private FrameLayout mRightArea;
    private TextView mArrow;

    public CustomLinearItemView(Context context) {
        this(context, null);
    }

    public CustomLinearItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(15);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(dp(48));

        mTitle = new TextView(context);
        mTitle.setTextSize(15);
        mTitle.setTextColor(Color.parseColor("#333333"));
        // Reads android:text from the XML attributes. The one-argument constructor passes null
        // attrs, so no text is found and the title starts empty. Recycling after this single read
        // hands the array back for reuse.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitle.setText(a.getText(0));
        a.recycle();
        // Width 0 with weight 1 gives the title whatever width the right area and arrow leave
        // free.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mRightArea = new FrameLayout(context);
        addView(mRightArea, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mArrow = new TextView(context);
        mArrow.setText(">");
        mArrow.setTextSize(15);
        mArrow.setTextColor(Color.parseColor("#999999"));
        mArrow.setPadding(dp(8), 0, 0, 0);
        addView(mArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The flag is not used.
     */
    public void setTitle(String title, boolean flag) {
        mTitle.setText(title);
    }

    /**
     * Replaces what the right-hand area shows.
     */
    public void addRightAreaView(View view) {
        mRightArea.removeAllViews();
        mRightArea.addView(view);
    }

    public void setHasRightArrow(boolean hasArrow) {
        // GONE, unlike INVISIBLE, also gives the arrow's width back to the title and right area.
        mArrow.setVisibility(hasArrow ? VISIBLE : GONE);
    }
}
