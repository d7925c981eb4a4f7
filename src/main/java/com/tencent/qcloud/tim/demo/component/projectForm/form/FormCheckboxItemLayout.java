/*
 * Form row offering two mutually exclusive image checkboxes that map to the string values "1" and
 * "0". setDataBean fills the label and required marker from a FormBean, and setValue swaps the
 * checkbox images. Clicks go through setValue, so the stored value and the images always change
 * together.
 */
package com.tencent.qcloud.tim.demo.component.projectForm.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.bean.FormBean;

public class FormCheckboxItemLayout extends LinearLayout implements IFormLayout, View.OnClickListener {

    private FormBean mBean;
    private ImageView checkBox1;
    private ImageView checkBox2;
    private TextView mLabel;
    private TextView mRedDot;

    /**
     * Starts empty, so getValue returns "" until setValue runs or a box is tapped. init sets no
     * checkbox images itself.
     */
    private String mValue = "";

    public FormCheckboxItemLayout(Context context) {
        super(context);
        init();
    }

    public FormCheckboxItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FormCheckboxItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.form_checkbox_layout, this);
        checkBox1 = findViewById(R.id.form_checkbox_1);
        checkBox2 = findViewById(R.id.form_checkbox_2);
        mLabel = findViewById(R.id.form_checkbox_label);
        mRedDot = findViewById(R.id.form_red_dot);

        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
    }

    @Override
    public void setDataBean(FormBean bean) {
        mBean = bean;
        mLabel.setText(mBean.paramName);
        // Required fields show the red dot; all other fields hide it.
        mRedDot.setVisibility(bean.isRequire ? VISIBLE : GONE);
    }

    @Override
    public FormBean getDataBean() {
        return mBean;
    }

    @Override
    public void setValue(final String value) {
        mValue = value;
        // Only an exact "1" selects the first box. A null, "", "0" or any other text selects the
        // second one.
        if (TextUtils.equals(value, "1")) {
            checkBox1.setImageResource(R.drawable.check_box_selected);
            checkBox2.setImageResource(R.drawable.check_box_unselected);
        } else {
            checkBox1.setImageResource(R.drawable.check_box_unselected);
            checkBox2.setImageResource(R.drawable.check_box_selected);
        }
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public void onClick(View v) {
        // The first box stores "1" and the second stores "0"; clicks from any other view are
        // ignored.
        if (v.getId() == R.id.form_checkbox_1) {
            setValue("1");
        } else if (v.getId() == R.id.form_checkbox_2) {
            setValue("0");
        }
    }
}
