/*
 * Form row with a label, a free-text EditText and a required marker. setDataBean sets the label
 * and hint from the bean, setValue fills the field, and getValue reads back whatever the user has
 * typed.
 */
package com.tencent.qcloud.tim.demo.component.projectForm.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.FormBean;

public class FormInputValueItemLayout extends LinearLayout implements IFormLayout, View.OnClickListener {

    private FormBean mBean;
    private TextView mLabel;
    private EditText mInputET;
    private TextView mRedDot;
    private String mValue = "";

    public FormInputValueItemLayout(Context context) {
        super(context);
        init();
    }

    public FormInputValueItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FormInputValueItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.form_input_value_item_layout, this);
        mLabel = findViewById(R.id.from_input_value_label);
        mInputET = findViewById(R.id.form_input_value_et);
        mRedDot = findViewById(R.id.form_red_dot);
    }

    @Override
    public void setDataBean(FormBean bean) {
        mBean = bean;
        mLabel.setText(mBean.paramName);
        mInputET.setHint(mBean.hint);
        // The red dot appears only when the bean is marked required.
        mRedDot.setVisibility(bean.isRequire ? VISIBLE : GONE);
    }

    @Override
    public FormBean getDataBean() {
        return mBean;
    }

    @Override
    public void setValue(String value) {
        // The cached copy set here is replaced on every getValue call.
        mValue = value;
        mInputET.setText(value);
    }

    @Override
    public String getValue() {
        // Reads the live text rather than the last setValue argument. User edits are therefore
        // returned, and they are also cached in mValue.
        mValue = mInputET.getText().toString();
        return mValue;
    }


    @Override
    public void onClick(View v) {
    }
}
