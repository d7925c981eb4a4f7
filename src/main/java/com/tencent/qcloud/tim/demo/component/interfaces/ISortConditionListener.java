package com.tencent.qcloud.tim.demo.component.interfaces;

/**
 * 排序条件监听
 */
public interface ISortConditionListener {
    /**
     * 分类改变
     *
     * @param industryId 分类ID
     */
    void onIndustryIdChange(int industryId);

    /**
     * 地区改变
     *
     * @param areaId 地区ID
     */
    void onAreaIdChange(String areaId);

    /**
     * 排序改变
     *
     * @param sortType 排序类型
     */
    void onSortTypeChange(int sortType);
}
