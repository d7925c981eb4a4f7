/*
 * Lets a view take an InfoItemBean to display and return that same bean later.
 */
package com.tencent.qcloud.tim.demo.component.projectForm;

import com.tencent.qcloud.tim.demo.bean.InfoItemBean;

/**
 * 绑定InfoItemBean的信息条目布局
 */
public interface InfoItemLayout {

    void setDataBean(InfoItemBean bean);

    InfoItemBean getDataBean();

}
