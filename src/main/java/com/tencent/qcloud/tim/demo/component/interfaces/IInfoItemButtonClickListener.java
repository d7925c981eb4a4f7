package com.tencent.qcloud.tim.demo.component.interfaces;

/**
 * Button callbacks from an info item, which is identified by its string ID.
 */
public interface IInfoItemButtonClickListener {
    /**
     * 点击编辑按钮
     *
     * @param itemId 信息ID
     */
    void onEditItem(String itemId, int cate);

    /**
     * 点击删除按钮
     *
     * @param itemId 信息ID
     */
    void onDeleteItem(String itemId);

    /**
     * 点击取消收藏按钮
     *
     * @param itemId 信息ID
     */
    void onCancelCollectItem(String itemId);
}
