package com.ixtanix.library.common;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtanix.library.R;
import com.ixtanix.library.manager.ImageLoaderManager;
import com.ixtanix.library.utils.TDevice;
import com.imagebrowser.bean.AddImageBean;
import com.imagebrowser.bean.BaseImageBean;
import com.imagebrowser.bean.LocalImageBean;
import com.imagebrowser.bean.NetImageBean;

import java.util.ArrayList;

public class ImageSelectorAdapter extends BaseAdapter {

    private ArrayList<BaseImageBean> mImgPaths;
    private Context mContext;
	private int maxNum;

    public ImageSelectorAdapter(Context context, ArrayList<BaseImageBean> imgPaths,int maxNum) {
        // A null list is only logged here, but getCount, getItem and getView all dereference it,
        // so callers must pass a non-null list.
        if (imgPaths == null) {
            Log.e("ImageSelectorAdapter","imgPaths不能为空");
        }
        mImgPaths = imgPaths;
        mContext = context;
		this.maxNum=maxNum;
    }

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	@Override
    public int getCount() {
        return mImgPaths.size();
    }

    @Override
    public Object getItem(int i) {
        return mImgPaths.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call and convertView is not reused.
        View view = View.inflate(mContext, R.layout.item_gridview_img,null);
        ImageView image = (ImageView) view.findViewById(R.id.grid_item_image);
        // 动态改变view的图片的高度和宽度
        Float width = (TDevice.getScreenWidth() - TDevice.dip2px(mContext, 29.0)) / 4f;
        ViewGroup.LayoutParams imageLayoutParams = image.getLayoutParams();
        imageLayoutParams.width = width.intValue();
        imageLayoutParams.height = width.intValue();
        image.setLayoutParams(imageLayoutParams);
        BaseImageBean baseImageBean = mImgPaths.get(i);
        if(baseImageBean instanceof LocalImageBean){
            ImageLoaderManager.getInstances().loadImage("file://"+ ((LocalImageBean) baseImageBean).getImageUrl(), image, 0);
        }else if(baseImageBean instanceof NetImageBean){
            ImageLoaderManager.getInstances().loadImage(((NetImageBean) baseImageBean).getImageUrl(), image, 0);
        }else if(baseImageBean instanceof AddImageBean){
            image.setImageResource(R.drawable.ic_img_add);
        }
        return view;
    }

}
