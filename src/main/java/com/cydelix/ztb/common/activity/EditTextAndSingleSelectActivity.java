/*
 * Collects a number and a unit choice and returns them to the caller as a UnitValueModel. The unit
 * labels arrive as a string array extra and fill a single-select list, while the title and input
 * hint also come from extras. An optional earlier UnitValueModel pre-fills the number and
 * preselects its unit. The confirm action in the title bar checks both inputs, builds the result
 * with a one-based server key taken from the selected position, sets RESULT_OK and finishes.
 */
package com.cydelix.ztb.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TDevice;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.common.adapter.SingleSelectAdapter;
import com.cydelix.ztb.ui.widget.UnitValueModel;

import java.util.Arrays;

public class EditTextAndSingleSelectActivity extends BaseActivity {
    private TitleBar titlebar;

    private EditText mEdtInputNumber;
    private ListView lv_single_select;

    /**
     * Created only when the intent carries a label array; the confirm action reads the current
     * selection from it.
     */
    private SingleSelectAdapter mSingleSelectAdapter;

    @Override
    public int initResource() {
        return R.layout.activity_edittext_and_single_select;
    }

    @Override
    public void initView() {
        initTitleBar();

        lv_single_select = findViewById(R.id.lv_single_select);
        mEdtInputNumber = findViewById(R.id.et_input_number);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            final String[] single_select_data = intent.getStringArrayExtra("single_select_data");//数据
            String single_select_title = intent.getStringExtra("single_select_title");//title
            String remind_text = intent.getStringExtra("edt_remind_text");
            UnitValueModel single_selected_data = (UnitValueModel) intent.getSerializableExtra("single_selected_data");

            // Without a passed title, the default title set in initTitleBar is applied again.
            titlebar.setTitle(TextUtils.isEmpty(single_select_title) ? "选择" : single_select_title);
            mEdtInputNumber.setHint(remind_text);
            mEdtInputNumber.requestFocus();

            if (single_select_data != null) {
                mSingleSelectAdapter = new SingleSelectAdapter(this,Arrays.asList(single_select_data));
                lv_single_select.setAdapter(mSingleSelectAdapter);
                // Tapping a row makes it the single selection held by the adapter.
                lv_single_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mSingleSelectAdapter.setSelect(position);
                    }
                });
                if (single_selected_data != null) {
                    // The previous count goes into the field with the cursor after it: a count of
                    // 12 gives the text "12" and selection index 2.
                    String countText = String.valueOf(single_selected_data.getCount());
                    mEdtInputNumber.setText(countText);
                    mEdtInputNumber.setSelection(countText.length());
                    mSingleSelectAdapter.setSelect(single_selected_data);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // If the soft keyboard is still showing while the screen is torn down, it is toggled so it
        // does not stay open.
        if (TDevice.isKeyboardShow(mEdtInputNumber.getRootView())) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        super.onDestroy();
    }

    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("选择");
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        titlebar.setActionTextColor(ResourceUtil.getColor(R.color.colorAccent));
        titlebar.addAction(new TitleBar.TextAction("确定") {
            @Override
            public void performAction(View view) {
                String inputNumber = mEdtInputNumber.getText().toString(); //输入的数量
                if (TextUtils.isEmpty(inputNumber)) {
                    // The empty-number prompt reuses the hint text supplied by the caller.
                    Toaster.toast(mEdtInputNumber.getHint().toString());
                } else {
                    String selectedText = mSingleSelectAdapter.getSelectedText();
                    int selectedPositon = mSingleSelectAdapter.getSelectedPositon();
                    if (TextUtils.isEmpty(selectedText)) {
                        Toaster.toast("请选择单位");
                    } else {
                        Intent intent = new Intent();
                        UnitValueModel retData = new UnitValueModel();
                        retData.setCount(Integer.parseInt(inputNumber));
                        // The display string joins the number and the unit with a space: "3" and
                        // the unit "kg" give "3 kg".
                        retData.setValueUnit(inputNumber + " " + selectedText);
                        // The server key is the zero-based list position plus one, as a string, so
                        // the third row gives "3".
                        retData.setServerKey(selectedPositon+1 + "");
                        retData.setUnit(selectedText);
                        // Callers read the returned model under this extra key.
                        intent.putExtra("single_selected_text", retData);
                        EditTextAndSingleSelectActivity.this.setResult(Activity.RESULT_OK, intent);
                        EditTextAndSingleSelectActivity.this.finish();
                    }

                }
            }
        });
    }

}
