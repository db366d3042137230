/*
 * Compound view that inflates a key label and a value/unit label and fills them from XML
 * attributes or setters. It can also carry a UnitValueModel whose value-unit text it shows in the
 * second label.
 */
package com.cydelix.ztb.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.ztb.R;

public class UnitValueView extends LinearLayout {
    private TextView tv_key;
    private TextView tv_value_unit;
    private UnitValueModel mUnitValueModel;

    public UnitValueView(Context context) {
        this(context, null);
    }

    public UnitValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.UnitValueView);
        // Styleable index 1 gives the key text and index 0 the value/unit text. An empty or
        // missing attribute leaves the layout's own text in place.
        String key = attrArray.getString(1);
        String value_unit = attrArray.getString(0);
        if (!TextUtils.isEmpty(key)) {
            tv_key.setText(key);
        }
        if (!TextUtils.isEmpty(value_unit)) {
            tv_value_unit.setText(value_unit);
        }
        // Returns the TypedArray for reuse; the needed strings have already been copied out.
        attrArray.recycle();
    }

    private void initUI(Context context) {
        // Attaches the inflated layout to this view, so the findViewById lookups below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_unit_value, this, true);
        tv_key = (TextView) findViewById(R.id.tv_key);
        tv_value_unit = (TextView) findViewById(R.id.tv_value_unit);
    }

    public void setKey(String key) {
        tv_key.setText(key);
    }

    public void setHint(String hint) {
        tv_value_unit.setText(hint);
    }

    public UnitValueModel getUnitValueModel() {
        return mUnitValueModel;
    }

    /**
     * Rejects null, so after a successful call getUnitValueModel returns a model. Only valueUnit
     * is displayed; the other fields are just stored.
     */
    public void setUnitValueModel(UnitValueModel unitValueModel) {
        if (unitValueModel == null) {
            throw new NullPointerException("unitValueModel is not null");
        }
        mUnitValueModel = unitValueModel;
        tv_value_unit.setText(mUnitValueModel.getValueUnit());
    }
}
