/*
 * Turns each array element into a centred text row for the wheel, reusing a TextView when one is
 * passed in. Observers can be registered and removed, and they are held in a DataSetObservable.
 */
package com.cydelix.ztb.ui.widget.wheelSelection.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.ztb.R;

/**
 * WheelView adapter over an array: each item is shown as a centred text row.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context mContext;
    private final T[] mItems;
    private final DataSetObservable mObservable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems.length;
    }

    @Override
    public View getItem(int index, View cacheView, ViewGroup parent) {
        // A cached TextView is reused and only its text is replaced; anything else gets a new
        // styled TextView.
        TextView textView = cacheView instanceof TextView ? (TextView) cacheView : newTextView();
        // String.valueOf turns a null element into the text "null".
        textView.setText(String.valueOf(mItems[index]));
        return textView;
    }

    @Override
    public View getEmptyItem(View cacheView, ViewGroup parent) {
        // Returns the cached view unchanged, whatever its type; otherwise returns a new TextView
        // with no text.
        return cacheView != null ? cacheView : newTextView();
    }

    private TextView newTextView() {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
        // 10dp of padding above and below, converted to pixels, sets each row's height together
        // with the 16sp text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                mContext.getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
