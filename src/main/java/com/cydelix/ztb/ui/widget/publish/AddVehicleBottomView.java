/*
 * Builds a full-width 48dp bar holding two equal buttons: reset on a white background, and confirm
 * on the main text colour with white text. Clicks are not handled here; callers fetch the buttons
 * through the getters and attach their own listeners.
 */
package com.cydelix.ztb.ui.widget.publish;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.ztb.R;

/**
 * The bottom bar of the add-category forms: "重置" (reset) and "确定" (confirm) side by side.
 */
public class AddVehicleBottomView extends LinearLayout {

    private TextView tv_reset;
    private TextView tv_confirm;

    public AddVehicleBottomView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // 48dp converted to pixels for the screen's density, e.g. 144px at density 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        tv_reset = addButton(context, "重置", R.color.white, R.color.color_text_main);
        tv_confirm = addButton(context, "确定", R.color.color_text_main, R.color.white);
    }

    private TextView addButton(Context context, String text, int background, int textColor) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(getResources().getColor(background));
        textView.setTextColor(getResources().getColor(textColor));
        // Width 0 with weight 1 makes the two buttons split the bar equally.
        addView(textView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return textView;
    }

    public TextView getTv_reset() {
        return tv_reset;
    }

    public TextView getTv_confirm() {
        return tv_confirm;
    }
}
