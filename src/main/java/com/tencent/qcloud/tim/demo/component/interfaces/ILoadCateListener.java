package com.tencent.qcloud.tim.demo.component.interfaces;

import com.tencent.qcloud.tim.demo.bean.CateBean;

import java.util.ArrayList;

/**
 * 异步加载分类数据的回调接口
 */
public interface ILoadCateListener {
    /**
     * 获取到分类数据后的回调
     */
    void onCateDataLoaded(ArrayList<CateBean> cates);
}
