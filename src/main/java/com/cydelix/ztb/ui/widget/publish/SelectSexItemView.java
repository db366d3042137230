/*
 * Shows a two-button sex choice and sends the chosen value as "sex"; resetData can preset a button
 * from a draft buffer given through setViewInfo.
 */
package com.cydelix.ztb.ui.widget.publish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;

import com.cydelix.ztb.R;

import java.util.HashMap;
import java.util.Map;

public class SelectSexItemView extends BasePublishView {
    private RadioButton mRadioMan, mRadioWoMan;
    /**
     * Draft value held by reference and read when resetData runs.
     */
    private StringBuffer sex;

    public SelectSexItemView(Context context) {
        this(context, null);
    }

    public SelectSexItemView(Context context, AttributeSet attrs) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_sex_select, this, true);
        mRadioMan = (RadioButton) findViewById(R.id.item_sex_man);
        mRadioWoMan = (RadioButton) findViewById(R.id.item_sex_woman);
    }

    public void setViewInfo(StringBuffer sex) {
        this.sex = sex;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // Any state without the man button checked, including neither button checked, sends the
        // woman value.
        String tmpSex = mRadioMan.isChecked() ? "男" : "女";
        map.put("sex", tmpSex);
        return map;
    }

    @Override
    public void resetData() {
        if (sex != null && !TextUtils.isEmpty(sex.toString())) {
            // Only an exact match checks the man button; any other non-empty draft value checks
            // the woman button.
            if (sex.toString().equals("男")) {
                mRadioMan.setChecked(true);
            } else {
                mRadioWoMan.setChecked(true);
            }
        }
    }
}
