/*
 * A single method that takes a title string and a cate string so the implementer can fetch
 * matching content.
 */
package com.tencent.qcloud.tim.demo.component.projectForm;

/**
 * 选项卡切换时加载对应数据
 */
public interface ITabSelect {

    void loadData(String title, String cate);
}
