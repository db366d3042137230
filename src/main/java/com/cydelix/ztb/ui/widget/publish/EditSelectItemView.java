/*
 * Collects an amount with a unit, either a quantity (type 1) or a price (type 2), through a
 * UnitValueView. Tapping the view opens an edit-plus-single-select screen via UIHelper under a
 * fresh request code. onActivityResult accepts only that code, turns the chosen unit text into its
 * 1-based position in the matching unit array, and shows the result. getParams sends the count
 * with that position as the unit key, and resetData turns a draft's key back into unit text.
 */
package com.cydelix.ztb.ui.widget.publish;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.widget.UnitValueModel;
import com.cydelix.ztb.ui.widget.UnitValueView;
import com.cydelix.ztb.utils.UIHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 带有编辑框的选择器
 */
public class EditSelectItemView extends BasePublishView {

	private UnitValueView mItemView;
	/**
	 * Request code of the last launched selection screen; results carrying any other code are
	 * ignored.
	 */
	private int mRequestCode;
	private UnitValueModel mDraftItemModel;
	private int type;

	public EditSelectItemView(Context context) {
		this(context, null);
	}

	public EditSelectItemView(Context context, AttributeSet attrs) {
		super(context);
		mItemView = new UnitValueView(context);

		addView(mItemView);

	}

	/**
	 *  设置界面信息
	 * @param type 自定义类型  1：采购数量单位 2：产品价格单位
	 * @param positionId 资源数组ID
	 * @param unitValueModel 序列化赋值对象
	 */
	public void setViewInfo(final int type, int positionId, UnitValueModel unitValueModel) {
		this.mDraftItemModel=unitValueModel;
		this.type=type;
		// Any type other than 1 gets the price label and hint.
		final String keyText;
		if (type==1) {
			keyText="*数量";
		}else {
			keyText="*价格";
		}
		final String hint;
		if (type==1) {
			hint="请输入数量";
		}else {
			hint="请输入价格";
		}
		final String[] optionData = mContext.getResources().getStringArray(
				positionId);
		mItemView.setKey(keyText);
		mItemView.setHint(hint);
		mItemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The current model is passed so the screen can open with the present values; the
				// label goes out with its asterisk removed.
				UnitValueModel model = mItemView.getUnitValueModel();
				mRequestCode = getRondomRequestCode();
				UIHelper.showEditTextAndSingleSelectActivity(
						mContext,
						keyText.replace("*", ""),
						hint,
						optionData,
						model,
						mRequestCode);

			}
		});
	}



	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = null;
		// With a value present, a type other than 1 or 2 yields an empty map rather than null.
		if (mItemView.getUnitValueModel() == null) {
			if (type==1) {
				Toaster.toast("请输入数量");
			}else {
				Toaster.toast("请输入价格");
			}
		} else {
			params = new HashMap<String, String>();
			if ( type==1) {// 数量单位
				UnitValueModel of = mItemView.getUnitValueModel();
				params.put("quantity", "" +of.getCount());
				params.put("quantity_unit", of.getServerKey());

			} else if (type==2) {// 价格单位
				UnitValueModel of = mItemView.getUnitValueModel();
				params.put("price", "" + of.getCount());
				params.put("price_unit", of.getServerKey());

			}
		}
		return params;
	}

	@Override
	public void resetData() {
		if (mDraftItemModel != null) {
			String serverText = "";
			String[] opt_unit;
			if (type==1) {
				opt_unit = mContext.getResources().getStringArray(
						R.array.array_count_unit);
			}else {
				opt_unit = mContext.getResources().getStringArray(
						R.array.array_price_unit);
			}
			// Maps the draft's 1-based key to an array index, so key "3" gives index 2. A null key
			// selects index 0, a key outside the array leaves serverText empty, and a non-numeric
			// key throws NumberFormatException.
			for (int i = 0; i < opt_unit.length; i++) {
				int count=0;
				if (mDraftItemModel.getServerKey()!=null) {
					count=Integer.parseInt(mDraftItemModel.getServerKey())-1;
				}
				if (i == count) {
					serverText = opt_unit[count];
					break;
				}

			}
			// Two spaces separate the count from the unit text in the displayed value.
			mDraftItemModel.setValueUnit(mDraftItemModel.getCount() + "  "
					+ serverText);
			mDraftItemModel.setUnit(serverText);

			mItemView.setUnitValueModel(mDraftItemModel);

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {
		// resultCode is not checked; a matching request code with non-null data is enough.
		if (requestCode == this.mRequestCode && null != intentData) {

			UnitValueModel model = (UnitValueModel) intentData
					.getSerializableExtra("single_selected_text");
			if (model == null) {
				return;
			}
			if (type==2) {// 价格单位
				String[] opt_unit = mContext.getResources().getStringArray(
						R.array.array_price_unit);
				// Stores the 1-based position of the chosen unit, so the third entry becomes "3";
				// an unmatched unit leaves the model's key as it was. The options shown came from
				// positionId, so these keys line up only when that array has the same order as the
				// one searched here.
				for (int i = 0; i < opt_unit.length; i++) {
					if (opt_unit[i].equals(model.getUnit())) {
						model.setServerKey((i+1)+"");
						break;
					}
				}

			} else if (type==1) {// 数量
				String[] opt_unit = mContext.getResources().getStringArray(
						R.array.array_count_unit);
				for (int i = 0; i < opt_unit.length; i++) {
					if (opt_unit[i].equals(model.getUnit())) {
						model.setServerKey((i+1)+"");// 单位序号作为serverKey进行传输
						break;
					}
				}

			}

			mItemView.setUnitValueModel(model);
		}
	}
}
