/*
 * Combines a single-line EditText and a × button in one horizontal row, with the button hidden
 * while the field is empty. A single text watcher drives both the button's visibility and the
 * optional text-change listener, so every change, including clearing and setText, reaches both.
 * The remaining methods forward to the inner EditText.
 */
package com.ixtanix.library.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带清除按钮的输入框: the clear (×) button shows while the field holds text. The hint and the
 * input type may come from android:hint and android:inputType in XML.
 */
public class CustomClearEdittext extends LinearLayout {

    /**
     * Public, so callers can reach the inner EditText directly; changes made there still pass
     * through the watcher.
     */
    public EditText edtInput;
    private TextView mClear;
    private OnTextChangeListener mOnTextChangeListener;

    public CustomClearEdittext(Context context) {
        this(context, null);
    }

    public CustomClearEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        edtInput = new EditText(context);
        // A null background removes the EditText's own underline, so the row supplies the look.
        edtInput.setBackground(null);
        edtInput.setTextSize(15);
        edtInput.setSingleLine(true);
        // The hint is read at index 0 and the input type at index 1, following the order of this
        // array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        // getText gives null when the attribute is absent, which leaves the field with no hint.
        edtInput.setHint(a.getText(0));
        // The input type is set only when the XML gives one, so otherwise the EditText keeps its
        // default.
        if (a.hasValue(1)) {
            edtInput.setInputType(a.getInt(1, 0));
        }
        // The TypedArray must be recycled once it has been read.
        a.recycle();
        // Width 0 with weight 1 lets the field take all the space the × button leaves.
        addView(edtInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mClear = new TextView(context);
        mClear.setText("×");
        mClear.setTextSize(20);
        mClear.setTextColor(Color.parseColor("#999999"));
        mClear.setPadding(20, 0, 20, 0);
        // Hidden at first because the field starts out empty.
        mClear.setVisibility(GONE);
        mClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the watcher, which hides the button and notifies the listener.
                edtInput.setText("");
            }
        });
        addView(mClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        edtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mClear.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                if (mOnTextChangeListener != null) {
                    // The listener's boolean result is not used.
                    mOnTextChangeListener.onTextChange(CustomClearEdittext.this, s);
                }
            }
        });
    }

    public String getText() {
        return edtInput.getText().toString();
    }

    public void setText(CharSequence text) {
        edtInput.setText(text);
    }

    public void setInputHint(String hint) {
        edtInput.setHint(hint);
    }

    public void setInputType(int type) {
        edtInput.setInputType(type);
    }

    public void setSelection(int index) {
        edtInput.setSelection(index);
    }

    public void setError(CharSequence error) {
        edtInput.setError(error);
    }

    public void setImeOptions(int imeOptions) {
        edtInput.setImeOptions(imeOptions);
    }

    public void setMaxLines(int maxLines) {
        // setSingleLine also resets the line limit, so setMaxLines has to come after it.
        edtInput.setSingleLine(maxLines == 1);
        edtInput.setMaxLines(maxLines);
    }

    public void setOnEdtActionListener(final OnEdtActionListener listener) {
        edtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The listener's return value decides whether the editor action counts as handled;
                // the listener must not be null, or the first action throws.
                return listener.onChange(v, actionId, event);
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mOnTextChangeListener = listener;
    }

    public interface OnEdtActionListener {
        boolean onChange(TextView v, int actionId, KeyEvent event);
    }

    public interface OnTextChangeListener {
        boolean onTextChange(CustomClearEdittext bar, CharSequence s);
    }
}
