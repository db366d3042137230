/*
 * Builds a reusable publish-form row that lets the user pick one or several options from a list
 * given by the caller, and turns the choice into one request parameter. setViewInfo must run
 * first, because it sets the label, the parameter key, the options, the mode and the draft buffer
 * that resetData and onClick use. A tap opens the single or multi selection screen with the
 * current choice; onActivityResult stores what comes back and shows the names. A label containing
 * "*" marks the row as required, so getParams returns null after a toast when nothing is chosen;
 * otherwise an empty value is sent.
 */
package com.cydelix.ztb.ui.widget.publish;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;
import com.cydelix.ztb.app.DamaiApplication;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;
import com.cydelix.ztb.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布信息选择项(单选或多选)
 */
public class SelectItemView extends BasePublishView implements View.OnClickListener {
    private TextView mLeftText, mSelectText;
    private int mRequestCode;
    private String paramName;
    /**
     * Multi-mode selection, in the order the picker returned it or the option list order when
     * restored from a draft.
     */
    private List<BaseSingleSelectionModel> mSelectedItems;
    /**
     * Comma-separated draft ids in multi mode or a single id in single mode, read by reference
     * when resetData runs.
     */
    StringBuffer mDraftIds;
    List<BaseSingleSelectionModel> mTotalSelectionModels;
    /**
     * Single-mode selection; null until a choice is made or a draft id matches.
     */
    BaseSingleSelectionModel baseSingleSelectionModel;
    private boolean isMultiSelect;

    public SelectItemView(Context context) {
        this(context, null);
    }

    public SelectItemView(Context context, AttributeSet attrs) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_publish_select, this, true);
        mLeftText = (TextView) findViewById(R.id.item_publish_select_lefttext);
        mSelectText = (TextView) findViewById(R.id.item_publish_select_text);
        mSelectText.setOnClickListener(this);
    }

    public void setViewInfo(String leftText, String paramName, List<BaseSingleSelectionModel> totalSelectionModels,
                            boolean isMulSelect, StringBuffer draftIds) {
        mLeftText.setText(leftText);
        this.paramName = paramName;
        this.mTotalSelectionModels = totalSelectionModels;
        this.isMultiSelect = isMulSelect;
        // Sets the button text by mode; resetData or a picker result later replaces it with the
        // chosen names.
        mSelectText.setText(isMulSelect ? "选择(多选)" : "选择");
        this.mDraftIds = draftIds;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (!isMultiSelect) {
            if (baseSingleSelectionModel == null) {
                // The asterisk in the label is the required marker and is dropped from the toast,
                // e.g. label "*Type" gives the prompt followed by "Type".
                if (mLeftText.getText().toString().contains("*")) {
                    Toaster.toast("请选择" + mLeftText.getText().toString().replace("*", ""));
                    params = null;
                } else {
                    params.put(paramName, "");
                }
            } else {
                params.put(paramName, baseSingleSelectionModel.getId());
            }
        } else {
            // A null or empty list counts as unselected.
            if (mSelectedItems == null || mSelectedItems.isEmpty()) {
                if (mLeftText.getText().toString().contains("*")) {
                    Toaster.toast("请选择" + mLeftText.getText().toString().replace("*", ""));
                    params = null;
                } else {
                    params.put(paramName, "");
                }
            } else if (!mLeftText.getText().toString().equals("*服务范围")) {
                String resultStr = "";
                for (int i = 0; i < mSelectedItems.size(); i++) {
                    if (i == 0) {
                        resultStr = mSelectedItems.get(i).getId();
                    } else {
                        resultStr = resultStr + "," + mSelectedItems.get(i).getId();
                    }
                    params.put(paramName, resultStr);
                }
            } else {
                // The service area row sends the current city name, a dash and the shown names,
                // e.g. city "A" and text "X,Y" give "A-X,Y"; this needs getCurrentAddressModel to
                // return an address.
                params.put(paramName, DamaiApplication.getInstance().getCurrentAddressModel().getmCityName() + "-" + mSelectText.getText().toString());
            }
        }
        return params;
    }

    @Override
    public void resetData() {
        if (mDraftIds != null) {
            if (!TextUtils.isEmpty(mDraftIds.toString())) {
                if (isMultiSelect) {
                    // Options are walked in list order and kept when their id is in the draft,
                    // e.g. options 1:a, 2:b, 3:c with draft "3,1" show "a,c" and select options 1
                    // and 3; matches are appended to any existing selection.
                    String[] tmpIds = mDraftIds.toString().split(",");
                    if (tmpIds != null) {
                        String resultStr = "";
                        for (int i = 0; i < mTotalSelectionModels.size(); i++) {
                            for (int j = 0; j < tmpIds.length; j++) {
                                if (tmpIds[j].equals(mTotalSelectionModels.get(i).getId())) {
                                    if (TextUtils.isEmpty(resultStr)) {
                                        resultStr = mTotalSelectionModels.get(i).getName();
                                    } else {
                                        resultStr = resultStr + "," + mTotalSelectionModels.get(i).getName();
                                    }
                                    if (mSelectedItems == null) {
                                        mSelectedItems = new ArrayList<>();
                                    }
                                    mSelectedItems.add(mTotalSelectionModels.get(i));
                                    break;
                                }
                            }
                        }
                        mSelectText.setText(resultStr);
                    }
                } else {
                    // In single mode the whole draft string must equal one option id, so "4"
                    // matches id 4 while "4,5" matches nothing; if several options share the id,
                    // the last one wins.
                    for (int i = 0; i < mTotalSelectionModels.size(); i++) {
                        if (mDraftIds.toString().equals(mTotalSelectionModels.get(i).getId())) {
                            baseSingleSelectionModel = mTotalSelectionModels.get(i);
                            String muck_type_name = baseSingleSelectionModel.getName();
                            // An empty name leaves the previous button text in place, though the
                            // model is still selected.
                            if (!TextUtils.isEmpty(muck_type_name)) {
                                mSelectText.setText(muck_type_name);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_publish_select_text:
                // Nothing opens while the option list is null or empty; the current selection is
                // handed to the picker along with the options.
                if (mTotalSelectionModels != null && mTotalSelectionModels.size() > 0) {
                    mRequestCode = getRondomRequestCode();
                    if (isMultiSelect) {

                        UIHelper.showMultiSelectActivity(mContext, mLeftText.getText().toString(), mTotalSelectionModels, mSelectedItems, mRequestCode);
                    } else {

                        UIHelper.showSingleSelectionActivity(mContext, mLeftText.getText().toString(), mTotalSelectionModels, baseSingleSelectionModel, mRequestCode);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mRequestCode && data != null) {
            if (isMultiSelect) {
                // A missing extra sets the selection to null and keeps the old text, while an
                // empty list clears the text.
                mSelectedItems = (List<BaseSingleSelectionModel>) data.getSerializableExtra("multi_selected_data");
                if (mSelectedItems != null) {
                    String resultStr = "";
                    for (int i = 0; i < mSelectedItems.size(); i++) {
                        if (i == 0) {
                            resultStr = mSelectedItems.get(i).getName();
                        } else {
                            resultStr = resultStr + "," + mSelectedItems.get(i).getName();
                        }
                    }
                    mSelectText.setText(resultStr);
                }
            } else {
                Object object = data.getSerializableExtra("single_selected_text");
                // Only a BaseSingleSelectionModel result is taken; any other extra leaves the
                // previous choice.
                if (object instanceof BaseSingleSelectionModel) {
                    baseSingleSelectionModel = (BaseSingleSelectionModel) data.getSerializableExtra("single_selected_text");
                    String muck_type_name = baseSingleSelectionModel.getName();
                    if (!TextUtils.isEmpty(muck_type_name)) {
                        mSelectText.setText(muck_type_name);
                    }
                }
            }
        }
    }
}
