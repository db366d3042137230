/*
 * Shows recommended addresses in a RecyclerView from a caller-owned list of
 * SearchHistoryAddressModel, one name per row. A tap on a row's ll_address_name area hands that
 * row's model to the listener given by setOnItemClickListener; with none set, the tap is ignored.
 * The adapter never changes the list itself, so callers that edit it must notify the adapter.
 */
package com.cydelix.ztb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.ui.irecyclerview.IViewHolder;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.model.SearchHistoryAddressModel;

import java.util.List;

public class SearchRecommendAddressAdapter extends RecyclerView.Adapter<IViewHolder> {
    private LayoutInflater inflater;
    private List<SearchHistoryAddressModel> mAddressModelList;

    // 添加OnItemClickListener接口
    public interface OnItemClickListener {
        void onItemClick(SearchHistoryAddressModel addressModel);
    }

    // OnItemClickListener对象
    private OnItemClickListener mOnItemClickListener;

    public SearchRecommendAddressAdapter(Context context, List<SearchHistoryAddressModel> addressModelList) {
        inflater = LayoutInflater.from(context);
        // Stores the caller's list reference; it must be non-null because getItemCount calls
        // size() on it.
        mAddressModelList = addressModelList;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_search_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final SearchHistoryAddressModel addressModel = mAddressModelList.get(position);
        // A null entry binds nothing, leaving the recycled row's text and listener as they were.
        if (addressModel != null) {
            final String addressName = addressModel.getmSearchAddress();
            if (!TextUtils.isEmpty(addressName)) {
                viewHolder.tv_address_name.setText(addressName);
            } else {
                // An empty or null name shows a single space.
                viewHolder.tv_address_name.setText(" ");
            }

            // The listener is replaced on each bind so a recycled row reports the model it now
            // shows.
            viewHolder.ll_address_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(addressModel);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mAddressModelList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Caches the clickable row area and its name text view, found once at creation.
     */
    private static class ViewHolder extends IViewHolder {
        LinearLayout ll_address_name;
        TextView tv_address_name;

        public ViewHolder(View itemView) {
            super(itemView);

            ll_address_name = (LinearLayout) itemView.findViewById(R.id.ll_address_name);
            tv_address_name = (TextView) itemView.findViewById(R.id.tv_address_name);
        }
    }
}
