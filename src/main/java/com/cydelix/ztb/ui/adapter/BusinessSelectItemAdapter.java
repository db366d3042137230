/*
 * Backs a selectable list with a fixed string array. getCount and getItem read the array directly.
 * getView builds a row for each call that shows the string beside a select icon, with a minimum
 * height taken from TDevice.dip2px(45).
 */
package com.cydelix.ztb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.library.utils.TDevice;
import com.cydelix.ztb.R;

public class BusinessSelectItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private String[] text;

    public BusinessSelectItemAdapter(Context context, String[] text) {
        mInflater = LayoutInflater.from(context);
        this.text = text;
    }

    public int getCount() {
        return text.length;

    }

    public Object getItem(int i) {
        return text[i];
    }

    /**
     * Every row reports id 0, so this id never tells rows apart.
     */
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Each call inflates a new row with a null parent and ignores the view passed in, so every
        // row is a fresh inflation.
        View item = mInflater.inflate(R.layout.list_view_select_item, null, false);
        item.setMinimumHeight(TDevice.dip2px(45));
        TextView textView = (TextView) item.findViewById(R.id.tv_item);
        ImageView imageView = (ImageView) item.findViewById(R.id.img_select);
        textView.setText(text[position]);
        imageView.setBackgroundResource(R.drawable.ic_select);
        return item;
    }
}
