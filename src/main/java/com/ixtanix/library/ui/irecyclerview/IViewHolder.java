package com.ixtanix.library.ui.irecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder base for the lists' rows.
 */
public class IViewHolder extends RecyclerView.ViewHolder {

    public IViewHolder(View itemView) {
        super(itemView);
    }
}
