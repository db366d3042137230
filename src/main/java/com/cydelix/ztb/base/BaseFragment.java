package com.cydelix.ztb.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtanix.library.net.NetUtil;
import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;

/**
 * Fragment counterpart of BaseActivity: the layout comes from initResource, then initUI gets the
 * inflated view and initData runs.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(initResource(), container, false);
        initUI(view);
        initData();
        return view;
    }

    /**
     * 初始化布局
     */
    public abstract int initResource();

    /**
     * 初始化View
     */
    public abstract void initUI(View view);

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * Shows the no-internet toast itself when offline, as BaseActivity does.
     */
    public boolean isNetworkConnected() {
        boolean isConnected = NetUtil.isNetworkConnected(mContext);
        if (!isConnected) {
            Toaster.toast(R.string.tip_no_internet);
        }
        return isConnected;
    }
}
