/*
 * Bottom-anchored dialog that lets the user pick a sex from a wheel and reports the chosen name
 * and id to a listener. The constructor builds a two-entry JSON array. initView parses it into
 * parallel name and id arrays and gives the names to the wheel. The confirm button reads the
 * wheel's current position and looks up both arrays at that index. Any click on the dialog's
 * buttons ends by dismissing it.
 */
package com.cydelix.ztb.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.widget.wheelSelection.OnWheelChangedListener;
import com.cydelix.ztb.ui.widget.wheelSelection.WheelView;
import com.cydelix.ztb.ui.widget.wheelSelection.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SexSelectDialog extends BaseDialog implements View.OnClickListener, OnWheelChangedListener {

    private TextView mTitleText;
    private WheelView mSexWheel;
    private Button mCancelBtn, mSureBtn;
    /**
     * Parallel to mSexIds: index i of each array comes from the same JSON entry, so one wheel
     * position selects both.
     */
    private String[] mSexNames;
    private int[] mSexIds;
    // JSON数据
    private JSONArray mJsonArray;
    private String mCurrentSexName;
    private OnSexChangeListener mSexChangeListener;

    public SexSelectDialog(Context context) {
        super(context, Gravity.BOTTOM, R.style.dialog_bottom);
        // Must run before initView, which reads mJsonArray and then clears it.
        initJsonData();
    }

    @Override
    public View initView() {
        View inflate = getLayoutInflater().inflate(R.layout.dialog_bank_selector, null);
        //解析json数据并初始化
        initDatas();
        mSexWheel = (WheelView) inflate.findViewById(R.id.id_bank);
        // Wheel positions map one-to-one to mSexNames indices, so position 0 is the first JSON
        // entry.
        mSexWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mSexNames));
        mSexWheel.addChangingListener(this);
        mSexWheel.setVisibleItems(6);
        mTitleText = (TextView) inflate.findViewById(R.id.id_title);
        mTitleText.setText("");
        mCancelBtn = (Button) inflate.findViewById(R.id.id_dialog_calcel);
        mSureBtn = (Button) inflate.findViewById(R.id.id_dialog_sure);
        mCancelBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        return inflate;
    }

    /**
     * Returns this dialog so the call can be chained after construction.
     */
    public SexSelectDialog setOnSexChangeListener(OnSexChangeListener sexChangeListener) {
        mSexChangeListener = sexChangeListener;
        return SexSelectDialog.this;
    }

    /**
     * 构建性别选项的JSON数据
     */
    private void initJsonData() {
        try {
            JSONObject m = new JSONObject();
            m.put("id", 1);
            m.put("name", "男");
            JSONObject w = new JSONObject();
            w.put("id", 2);
            w.put("name", "女");
            mJsonArray = new JSONArray();
            mJsonArray.put(m);
            mJsonArray.put(w);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析JSON数据,填充性别名称和id
     */
    private void initDatas() {
        try {
            mSexNames = new String[mJsonArray.length()];
            mSexIds = new int[mJsonArray.length()];

            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject jsonP = mJsonArray.getJSONObject(i);
                String sexName = jsonP.getString("name");
                int sexId = jsonP.getInt("id");
                mSexNames[i] = sexName;
                mSexIds[i] = sexId;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The options now live only in the two arrays, so the JSON is dropped.
        mJsonArray = null;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mSexWheel) {
        }
    }

    public void closeDialog() {
        dismiss();
    }


    /**
     * Sends the selection only when a listener is set. For example, the wheel at position 1 gives
     * the name "女" and the id 2, from the arrays built in initJsonData.
     */
    public void showChoose() {
        if (mSexChangeListener != null) {
            int pCurrent = mSexWheel.getCurrentItem();
            mCurrentSexName = mSexNames[pCurrent];
            int sexId = mSexIds[pCurrent];
            mSexChangeListener.onSexChange(mCurrentSexName, sexId);
        }
    }

    @Override
    public void onClick(View v) {
        // Both button paths, and any other clicked view, fall through to the final dismiss, so the
        // dialog also closes after confirming.
        switch (v.getId()) {
            case R.id.id_dialog_calcel:
                closeDialog();
                break;
            case R.id.id_dialog_sure:
                showChoose();
                break;
        }
        dismiss();
    }

    public interface OnSexChangeListener {
        void onSexChange(String sexName, int sexId);
    }
}
