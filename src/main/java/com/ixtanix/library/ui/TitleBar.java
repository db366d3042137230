/*
 * Builds a 48dp title bar by stacking children in a FrameLayout by gravity: a left TextView that
 * carries both an optional icon and text, a title centred across the whole bar, a right-aligned
 * row of action views, and a 1px divider at the bottom. addAction creates actions on demand from
 * an Action object. The object's drawable id decides whether an image or a text view is made, and
 * clicks are routed back to its performAction. mActionTextColor is shared state: it colours new
 * text actions and, through setActionTextColor, the text actions already in the row.
 */
package com.ixtanix.library.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏: a left icon/text (usually back), a centred title, right-hand actions and a bottom
 * divider line.
 */
public class TitleBar extends FrameLayout {

    private TextView mLeftText;
    private TextView mTitleText;
    private LinearLayout mActionLayout;
    private View mDivider;
    /**
     * Default colour for text actions. The constructor also applies it once to the left text, but
     * later changes through setActionTextColor do not reach the left text.
     */
    private int mActionTextColor = Color.parseColor("#333333");

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = dp(48);
        int padding = dp(12);

        mLeftText = new TextView(context);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setPadding(padding, 0, padding, 0);
        // The icon set by setLeftImageResource sits to the left of the text, 4dp away from it.
        mLeftText.setCompoundDrawablePadding(dp(4));
        mLeftText.setTextSize(16);
        mLeftText.setTextColor(mActionTextColor);
        addView(mLeftText, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        mTitleText = new TextView(context);
        mTitleText.setTextSize(18);
        mTitleText.setTextColor(Color.parseColor("#333333"));
        mTitleText.setSingleLine(true);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mActionLayout = new LinearLayout(context);
        mActionLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mActionLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.RIGHT | Gravity.CENTER_VERTICAL));

        mDivider = new View(context);
        mDivider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // Height 1 is in pixels, so the divider stays one pixel thick at any screen density.
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setLeftImageResource(int resId) {
        // Passing 0 removes the left icon, since a zero id means no drawable on that side.
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftText(CharSequence text) {
        mLeftText.setText(text);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    public void setTitle(int resId) {
        mTitleText.setText(resId);
    }

    public String getTitle() {
        return mTitleText.getText().toString();
    }

    public void setTitleColor(int color) {
        mTitleText.setTextColor(color);
    }

    /**
     * size in sp.
     */
    public void setTitleSize(float size) {
        mTitleText.setTextSize(size);
    }

    /**
     * colorRes is a colour resource id.
     */
    public void setDividerColor(int colorRes) {
        mDivider.setBackgroundColor(getResources().getColor(colorRes));
    }

    /**
     * height in px; 0 hides the divider.
     */
    public void setDividerHeight(int height) {
        // This works because the divider was added with layout params in the constructor. The new
        // height takes effect only after requestLayout.
        mDivider.getLayoutParams().height = height;
        mDivider.setVisibility(height == 0 ? GONE : VISIBLE);
        mDivider.requestLayout();
    }

    /**
     * The colour of the text actions, those added and those to come.
     */
    public void setActionTextColor(int color) {
        mActionTextColor = color;
        for (int i = 0; i < mActionLayout.getChildCount(); i++) {
            // Only TextView children are recoloured; image actions are skipped.
            if (mActionLayout.getChildAt(i) instanceof TextView) {
                ((TextView) mActionLayout.getChildAt(i)).setTextColor(color);
            }
        }
    }

    /**
     * Adds an action on the right and returns its view: a TextView for a text action, an
     * ImageView for an image action.
     */
    public View addAction(final Action action) {
        View view;
        // A non-zero drawable id wins, so an action that returns both text and an image shows only
        // the image. A TextAction always returns 0 and becomes text, while an ImageAction built
        // with id 0 falls through to a TextView with null text.
        if (action.getDrawable() != 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(action.getDrawable());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            view = imageView;
        } else {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(action.getText());
            textView.setTextSize(16);
            textView.setTextColor(mActionTextColor);
            view = textView;
        }
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        // Each action is appended to the right of earlier ones and fills the bar's 48dp height, so
        // its whole height is clickable.
        mActionLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void removeAllActions() {
        // Removes every action view; mActionTextColor is kept for actions added later.
        mActionLayout.removeAllViews();
    }

    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    public static abstract class TextAction implements Action {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        @Override
        public String getText() {
            return mText;
        }

        @Override
        public int getDrawable() {
            return 0;
        }
    }

    public static abstract class ImageAction implements Action {
        private final int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        public String getText() {
            return null;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }
    }
}
