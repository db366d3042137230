/*
 * Optional free-text item whose content goes out under the key "other". getParams never returns
 * null and leaves the key out when the field is empty. resetData copies a non-empty draft from
 * setViewInfo into the field, and setTitle only changes the label.
 */
package com.cydelix.ztb.ui.widget.publish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.ztb.R;

import java.util.HashMap;
import java.util.Map;

public class OtherInputItemView extends BasePublishView {

	private EditText mOtherText;
	private StringBuffer mDraftInfo;
	private TextView tv_other_info;

	public OtherInputItemView(Context context) {
		this(context, null);
	}

	public OtherInputItemView(Context context, AttributeSet attrs) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.item_publish_other, this, true);
		mOtherText = (EditText) findViewById(R.id.item_publish_other_input);
		tv_other_info = (TextView) findViewById(R.id.tv_other_info);
	}

	public void setViewInfo(StringBuffer draftInfo) {
		this.mDraftInfo = draftInfo;
	}

	public void setTitle(String title) {
		tv_other_info.setText(title);
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
			if (!TextUtils.isEmpty(mOtherText.getText().toString())) {
				params.put("other", mOtherText.getText().toString());
			}
			return params;
	}

	@Override
	public void resetData() {
		// A null or empty draft leaves whatever the user has typed in place.
		if (mDraftInfo != null && !TextUtils.isEmpty(mDraftInfo.toString())) {
			mOtherText.setText(mDraftInfo.toString());
		}
	}
}
