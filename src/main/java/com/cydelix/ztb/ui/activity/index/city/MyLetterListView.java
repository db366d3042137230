/*
 * A vertical index bar that draws 27 labels in equal slices of its height and maps touches back to
 * a label. onTouchEvent turns the touch's y into a slice index, stores it in mChoose, tells the
 * listener when the index changes, and redraws. onDraw uses mChoose to tint the whole bar and
 * highlight the chosen label. Any action other than down or move resets mChoose to -1, which
 * removes both.
 */
package com.cydelix.ztb.ui.activity.index.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.cydelix.ztb.R;

/**
 * The letter index bar of the city list: "#" and A–Z from top to bottom. Touching or sliding over
 * it reports the letter under the finger.
 */
public class MyLetterListView extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    /** Index of the letter under the finger, -1 when not touched. */
    private int mChoose = -1;

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChoose >= 0) {
            canvas.drawColor(0x22000000);
        }
        // Each label gets an equal slice of the height; a 540 px tall bar gives 20 px per label.
        float single = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(getResources().getColor(i == mChoose ? R.color.colorAccent : R.color.text_color_light));
            // Centers each label horizontally by subtracting its measured width from the view
            // width and halving the rest.
            float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
            // The baseline sits at the slice top plus half of (slice + text size), which roughly
            // centers the glyph in its slice. With 20 px slices and 24 px text, label 1 gets a
            // baseline of 20 + 22 = 42.
            canvas.drawText(LETTERS[i], x, single * i + (single + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The height check avoids dividing by zero before layout. Otherwise y / height * 27 picks
        // the slice: y = 270 on a 540 px bar gives 13.5, truncated to 13, which is "M".
        int index = getHeight() > 0 ? (int) (event.getY() / getHeight() * LETTERS.length) : 0;
        // Clamps touches that slide above or below the bar to "#" or "Z".
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reporting only on a change keeps a slide within one slice from firing the
                // listener again and again.
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            default:
                mChoose = -1;
                invalidate();
                break;
        }
        // Returning true claims the gesture, so the following move and up events come to this
        // view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
