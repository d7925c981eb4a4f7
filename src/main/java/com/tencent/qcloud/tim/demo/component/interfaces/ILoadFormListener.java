package com.tencent.qcloud.tim.demo.component.interfaces;

import com.tencent.qcloud.tim.demo.bean.CateListBean;

import java.util.ArrayList;

/**
 * 异步加载数据的回调接口
 */
public interface ILoadFormListener {
    /**
     * 获取到数据后的回调
     */
    void onFormDataLoaded(ArrayList<CateListBean> cates);
}
