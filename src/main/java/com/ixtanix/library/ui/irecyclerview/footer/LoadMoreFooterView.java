/*
 * A list footer whose single centred grey label follows a Status: the label is hidden for GONE,
 * reads "加载中..." for LOADING and "没有更多了" for THE_END. setStatus stores the status and updates the
 * label in the same call, so getStatus matches what is shown.
 */
package com.ixtanix.library.ui.irecyclerview.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 加载更多底部: hidden (GONE), "加载中..." (LOADING: more may come) or "没有更多了" (THE_END).
 */
public class LoadMoreFooterView extends FrameLayout {

    private Status mStatus = Status.GONE;
    private TextView mText;

    public LoadMoreFooterView(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(Color.parseColor("#999999"));
        mText.setPadding(0, 24, 0, 24);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Going through setStatus hides the label from the start instead of leaving it visible and
        // blank.
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        mStatus = status;
        mText.setVisibility(status == Status.GONE ? GONE : VISIBLE);
        mText.setText(status == Status.LOADING ? "加载中..." : "没有更多了");
    }

    public Status getStatus() {
        return mStatus;
    }

    public enum Status {
        GONE, LOADING, THE_END
    }
}
