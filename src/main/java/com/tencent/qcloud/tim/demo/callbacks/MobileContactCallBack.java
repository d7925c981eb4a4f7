/*
 * Callback for contact work: an insert finished, a scope query returned its list, or a refresh is
 * needed.
 */
package com.tencent.qcloud.tim.demo.callbacks;

import com.tencent.qcloud.tim.demo.bean.MobileContactBean;

import java.util.List;

public interface MobileContactCallBack {
    void insertSuccess();
    void getQueryScopeList(List<MobileContactBean.Data> scopeList);
    void refresh();
}
