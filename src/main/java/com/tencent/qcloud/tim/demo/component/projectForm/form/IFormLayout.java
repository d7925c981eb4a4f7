/*
 * Contract for form field views: bind a FormBean and set or read the field's value as a string.
 */
package com.tencent.qcloud.tim.demo.component.projectForm.form;

import com.tencent.qcloud.tim.demo.bean.FormBean;

public interface IFormLayout {
    public void setDataBean(FormBean bean);
    public FormBean getDataBean();
    public void setValue(String value);
    public String getValue();
}
