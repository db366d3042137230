/*
 * Wraps an ImageSelectView as a publish-form item for picking images. Four setViewInfo overloads
 * store either a single parameter name or an array of names, an optional title hint, the maximum
 * count and draft image URLs; resetData then shows those URLs as network images. Selected images
 * are split by bean type into local file paths and network URLs, and getParams only checks that at
 * least one image is selected. Activity results are handed on to the inner view.
 */
package com.cydelix.ztb.ui.widget.publish;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixtanix.library.ui.ImageSelectView;
import com.ixtanix.library.ui.Toaster;
import com.imagebrowser.bean.BaseImageBean;
import com.imagebrowser.bean.LocalImageBean;
import com.imagebrowser.bean.NetImageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageSelectItemView extends BasePublishView {

	private ImageSelectView mItemView;
	/**
	 * Draft image URLs loaded by resetData; null or empty means nothing is restored.
	 */
	private List<String> mDraftImages;
	/**
	 * Each overload sets only one of these two fields; the other keeps whatever it held before,
	 * null if never set.
	 */
	private String paramName;
	private String[] multiParam;

	public ImageSelectItemView(Context context) {
		this(context, null);
	}

	public ImageSelectItemView(Context context, AttributeSet attrs) {
		super(context);
		mItemView = new ImageSelectView(context);
		addView(mItemView);
	}

	public void setViewInfo(String title,
			String paramName, int maxCount,
			List<String> draftImages) {
		this.mDraftImages = draftImages;
		this.paramName = paramName;

		mItemView.setTitle(title);
		mItemView.setMaxImageCount(maxCount);
	}
	
	public void setViewInfo(String title,
			String paramName, int maxCount,
			List<String> draftImages,String hint) {
		this.mDraftImages = draftImages;
		this.paramName = paramName;

		mItemView.setTitle(title);
		mItemView.setTitleRemind(hint);
		mItemView.setMaxImageCount(maxCount);
	}

	public void setViewInfo(String title,
			String[] multiParamName, int maxCount,
			List<String> draftImages) {
		this.mDraftImages = draftImages;
		this.multiParam = multiParamName;

		mItemView.setTitle(title);
		mItemView.setMaxImageCount(maxCount);
	}
	
	public void setViewInfo(String title,
			String[] multiParamName, int maxCount,
			List<String> draftImages,String hint) {
		this.mDraftImages = draftImages;
		this.multiParam = multiParamName;

		mItemView.setTitle(title);
		mItemView.setTitleRemind(hint);
		mItemView.setMaxImageCount(maxCount);
	}

	public List<String> getLocalImagePathList() {
		List<String> imagePathsList = new ArrayList<String>();
		for (int i = 0; i < this.mItemView.getSelectImagePath().size(); i++) {
			BaseImageBean base = mItemView.getSelectImagePath().get(i);
			// A bean must be a LocalImageBean and not a NetImageBean, so one that is both lands in
			// neither list.
			if (!(base instanceof NetImageBean)
					&& base instanceof LocalImageBean) {
				LocalImageBean bean = (LocalImageBean) base;
				imagePathsList.add((bean.getImageUrl()));
			}
		}
		return imagePathsList;
	}

	public List<String> getNetImagePathList() {
		List<String> imagePathsList = new ArrayList<String>();
		for (int i = 0; i < this.mItemView.getSelectImagePath().size(); i++) {
			BaseImageBean base = mItemView.getSelectImagePath().get(i);
			// Mirror of the local filter, keeping only entries that are NetImageBean and not
			// LocalImageBean.
			if (!(base instanceof LocalImageBean)
					&& base instanceof NetImageBean) {
				NetImageBean bean = (NetImageBean) base;
				imagePathsList.add((bean.getImageUrl()));
			}
		}
		return imagePathsList;
	}

	public String getParamName() {
		return paramName;
	}

	public String[] getMultiParamName() {
		return multiParam;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = null;
		// A non-empty selection yields an empty map: no image data is added here, only the check
		// that something was picked.
		if (mItemView.getSelectImagePath().size() == 0) {
			Toaster.toast("请上传图片");
		} else {
			params = new HashMap<String, String>();

		}
		return params;
	}

	@Override
	public void resetData() {
		if (mDraftImages != null && mDraftImages.size() > 0) {
			// Draft URLs are wrapped as NetImageBean, so they show up in getNetImagePathList, not
			// the local list. An empty entry (a draft without pictures splits into one) is skipped.
			List<NetImageBean> tmp = new ArrayList<NetImageBean>();
			for (int i = 0; i < mDraftImages.size(); i++) {
				if (TextUtils.isEmpty(mDraftImages.get(i))) {
					continue;
				}
				NetImageBean bean = new NetImageBean();
				bean.setImageUrl(mDraftImages.get(i));
				tmp.add(bean);
			}

			mItemView.setNetImageBeans(tmp);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {
		// Every result is passed through unfiltered; the inner view decides which ones apply to
		// it.
		this.mItemView.onActivityResult(requestCode, resultCode, intentData);
	}

}
