/*
 * Form row with a label, one EditText, an optional unit caption and a required marker. setDataBean
 * configures them from a FormBean, setValue fills the text, and getValue returns the current typed
 * text.
 */
package com.tencent.qcloud.tim.demo.component.projectForm.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.FormBean;

public class FormSingleInputValueLayout extends LinearLayout implements IFormLayout {

    private FormBean mBean;
    private TextView mLabel;
    private EditText mInputET;
    private TextView mUnit;
    private TextView mRedDot;
    private String mValue = "";

    public FormSingleInputValueLayout(Context context) {
        super(context);
        initViews();
    }

    public FormSingleInputValueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FormSingleInputValueLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.form_single_input_value_layout, this);
        mLabel = findViewById(R.id.from_single_input_value_label);
        mInputET = findViewById(R.id.form_single_input_value_et);
        mUnit = findViewById(R.id.from_single_input_unit);
        mRedDot = findViewById(R.id.form_single_input_red_dot);
    }

    @Override
    public void setDataBean(FormBean bean) {
        mBean = bean;
        mLabel.setText(mBean.paramName);
        mInputET.setHint(mBean.hint);
        mRedDot.setVisibility(bean.isRequire ? VISIBLE : GONE);
        // A null or empty unit hides the caption. Otherwise only the text is set, so the view
        // keeps whatever visibility it already had.
        if (TextUtils.isEmpty(bean.unit)) {
            mUnit.setVisibility(GONE);
        } else {
            mUnit.setText(bean.unit);
        }
    }

    @Override
    public FormBean getDataBean() {
        return mBean;
    }

    @Override
    public void setValue(String value) {
        mValue = value;
        mInputET.setText(value);
    }

    @Override
    public String getValue() {
        // Reads the EditText each time, so user edits win over the last setValue call. The result
        // is also cached in mValue.
        mValue = mInputET.getText().toString();
        return mValue;
    }
}
