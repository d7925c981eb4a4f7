package com.tencent.qcloud.tim.demo.component.interfaces;

import com.tencent.qcloud.tim.demo.component.projectForm.bean.RelationTabBean;

import java.util.ArrayList;

/**
 * 异步加载地区数据的回调
 */
public interface ILoadAreaListener {
    /**
     * 地区数据获取后的回调
     */
    void onAreaDataLoaded(ArrayList<RelationTabBean> areas);
}
