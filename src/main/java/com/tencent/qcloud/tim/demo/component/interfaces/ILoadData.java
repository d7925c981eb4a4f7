/*
 * Contract with a single callback that triggers loading of data.
 */
package com.tencent.qcloud.tim.demo.component.interfaces;

public interface ILoadData {
    /**
     * 加载数据
     */
    void loadData();
}
