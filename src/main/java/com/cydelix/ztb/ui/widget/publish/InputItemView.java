/*
 * Shows a labelled text field with an optional unit after it and turns its content into one
 * request parameter. An asterisk in the label marks the field as required: getParams then returns
 * null after a toast when the field is empty, while an optional empty field sends an empty string.
 * setViewInfo must run before getParams because it supplies the parameter name, and draft text is
 * applied both there and again by resetData.
 */
package com.cydelix.ztb.ui.widget.publish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入框Item
 * 
 */
public class InputItemView extends BasePublishView {

	private TextView mLeftText, mUnitText;
	private CustomClearEdittext mInput;
	private StringBuffer mDraftInfo;
	private String paramName;


	public InputItemView(Context context) {
		this(context, null);
	}

	public InputItemView(Context context, AttributeSet attrs) {
		super(context);
		LayoutInflater mInflater =  (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.item_publish_input, this, true);

		mLeftText = (TextView) findViewById(R.id.item_publish_lefttext);
		mInput = (CustomClearEdittext) findViewById(R.id.item_publish_input);
		mUnitText = (TextView) findViewById(R.id.item_publish_unit);

	}
	public void setViewInfo(String leftText, String unit, String paramData, StringBuffer draftInfo) {
		this.mDraftInfo=draftInfo;
		mLeftText.setText(leftText);
		// TextUtils.isEmpty takes the StringBuffer as a CharSequence and treats null as empty, so
		// a missing draft leaves the field as it is.
		if (!TextUtils.isEmpty(draftInfo)) {
			mInput.setText(draftInfo.toString());
		}
		// The hint is built from the label without asterisks: label "*X" gives "请输入X".
		mInput.setInputHint("请输入"+mLeftText.getText().toString().replace("*", ""));
		// With a unit the input wraps its content so the unit text sits beside it; without one the
		// unit is hidden and the input takes the full width.
		if (!TextUtils.isEmpty(unit)) {
			mUnitText.setVisibility(View.VISIBLE);
			mUnitText.setText(unit);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mInput.setLayoutParams(params);
		}else {
			mUnitText.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mInput.setLayoutParams(params);
		}
		
		this.paramName=paramData;
	}
	
	
	/**
	 * Same as the four-argument overload, plus the given input type, applied before the hint is
	 * set.
	 */
	public void setViewInfo(String leftText, String unit, String paramData, StringBuffer draftInfo,int InputType) {
		this.mDraftInfo=draftInfo;
		mLeftText.setText(leftText);
		if (!TextUtils.isEmpty(draftInfo)) {
			mInput.setText(draftInfo.toString());
		}
		mInput.setInputType(InputType);
		mInput.setInputHint("请输入"+mLeftText.getText().toString().replace("*", ""));
		if (!TextUtils.isEmpty(unit)) {
			mUnitText.setVisibility(View.VISIBLE);
			mUnitText.setText(unit);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mInput.setLayoutParams(params);
		}else {
			mUnitText.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mInput.setLayoutParams(params);
		}
		
		this.paramName=paramData;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		// Empty text: a label containing "*" yields null after a toast, otherwise the key is sent
		// with "".
		if (TextUtils.isEmpty(mInput.getText())) {
			if (mLeftText.getText().toString().contains("*")) {
				Toaster.toast("请输入"+mLeftText.getText().toString().replace("*", ""));
				params=null;
			}else {
				params.put(paramName, "");
			}
		
		} else {
			params.put(paramName, mInput.getText());
		}
		return params;
	}

	@Override
	public void resetData() {
		if(mDraftInfo != null && !TextUtils.isEmpty(mDraftInfo.toString())){
			mInput.setText(mDraftInfo.toString());
		}
	}
}
