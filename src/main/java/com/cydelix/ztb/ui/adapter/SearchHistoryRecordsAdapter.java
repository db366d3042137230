/*
 * Keeps its own list of search history entries and shows each as a tappable address in a
 * RecyclerView. Callers change the list only through the clear and add methods, and each of them
 * calls notifyDataSetChanged so the view rebinds every row. A single added entry goes to the top,
 * while a list of entries goes to the end. A tap on the address text passes that row's model to
 * the listener set by setOnItemClickListener, if any.
 */
package com.cydelix.ztb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtanix.library.ui.irecyclerview.IViewHolder;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.model.SearchHistoryAddressModel;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryRecordsAdapter extends RecyclerView.Adapter<IViewHolder> {
    private LayoutInflater inflater;

    private List<SearchHistoryAddressModel> mAddressModelList;

    // 添加OnItemClickListener接口
    public interface OnItemClickListener {
        void onItemClick(SearchHistoryAddressModel addressModel);
    }

    // OnItemClickListener对象
    private OnItemClickListener mOnItemClickListener;
    public SearchHistoryRecordsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // The list is created here, so callers' lists are copied in by addSearchHistoryRecords
        // rather than shared.
        mAddressModelList = new ArrayList<>();
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_search_history_record, parent, false));
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final SearchHistoryAddressModel searchHistoryAddressModel = mAddressModelList.get(position);
        if (searchHistoryAddressModel != null) {
            final String searchAddress = searchHistoryAddressModel.getmSearchAddress();
            if (!TextUtils.isEmpty(searchAddress)) {
                viewHolder.tv_search_address.setText(searchAddress);
            } else {
                // An empty or null address shows a single space.
                viewHolder.tv_search_address.setText(" ");
            }

            viewHolder.tv_search_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(searchHistoryAddressModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mAddressModelList.size();
    }

    public void clearSearchHistoryRecords() {
        if (mAddressModelList != null) {
            mAddressModelList.clear();
        }

        notifyDataSetChanged();
    }

    public void addSearchHistoryRecords(List<SearchHistoryAddressModel> addressModelList) {
        if (mAddressModelList != null) {
            // The new entries are appended after the existing ones; the argument must be non-null,
            // as ArrayList.addAll throws NullPointerException on null.
            mAddressModelList.addAll(addressModelList);
        }

        notifyDataSetChanged();
    }

    public void addSearchHistoryRecords(SearchHistoryAddressModel searchHistoryAddressModel) {
        if (mAddressModelList != null) {
            // Inserting at index 0 puts the newest entry first: list [A, B] plus C becomes [C, A,
            // B].
            mAddressModelList.add(0, searchHistoryAddressModel);
        }

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private static class ViewHolder extends IViewHolder {
        TextView tv_search_address;
        public ViewHolder(View itemView) {
            super(itemView);

            tv_search_address = (TextView) itemView.findViewById(R.id.tv_search_address);
        }
    }
}
