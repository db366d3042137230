/*
 * Backs a RecyclerView with a list of Image items, each shown as a row built in code rather than
 * inflated from a layout. append and clear change the list and then call notifyDataSetChanged, so
 * the whole list rebinds. onCreateViewHolder builds the row and keeps its two views in an
 * ImageViewHolder, which onBindViewHolder casts back to fill them from the item at that position.
 */
package com.cydelix.ztb.test;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.manager.ImageLoaderManager;
import com.ixtanix.library.ui.irecyclerview.IViewHolder;
import com.cydelix.ztb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * TestActivity's rows: the picture on the left, the title beside it.
 */
public class ImageAdapter extends RecyclerView.Adapter<IViewHolder> {

    /**
     * The adapter owns this list: append copies the given items into it with addAll, so later
     * changes to the caller's list do not show up here, and passing null to append throws.
     */
    private final List<Image> mImages = new ArrayList<>();

    public void append(List<Image> images) {
        mImages.addAll(images);
        notifyDataSetChanged();
    }

    public void clear() {
        mImages.clear();
        notifyDataSetChanged();
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 60dp converted to pixels, used for the row height, the picture's width and height, and a
        // quarter of it for the title's left padding; at density 3.0 this is 180 px with 45 px
        // padding.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                parent.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(parent.getContext());
        title.setPadding(size / 4, 0, 0, 0);
        row.addView(title);
        return new ImageViewHolder(row, image, title);
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder in this adapter returns nothing but
        // ImageViewHolder.
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        Image item = mImages.get(position);
        ImageLoaderManager.getInstances().loadImage(item.getImage(), viewHolder.image,
                R.drawable.icon_image_default_little);
        viewHolder.title.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    /**
     * Keeps direct references to the picture and title so binding needs no view lookups; the row
     * itself is handed to IViewHolder through super(row).
     */
    static class ImageViewHolder extends IViewHolder {
        final ImageView image;
        final TextView title;

        ImageViewHolder(LinearLayout row, ImageView image, TextView title) {
            super(row);
            this.image = image;
            this.title = title;
        }
    }
}
