/*
 * Maps one page of goods; data holds that page's items.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.pddbean;

import java.util.List;

/**
 * Reply of pdd/lists and of shop/searchGoods for PDD: one page of goods.
 */
public class PddGoodsCategoryInfoBean {
    private int code;
    private String msg;
    private String refresh_token;
    private List<PddGoodsCategoryInfoData> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public List<PddGoodsCategoryInfoData> getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints only the item count, with 0 when data is missing, and not the items themselves.
        return "PddGoodsCategoryInfoBean{code=" + code + ", size=" + (data == null ? 0 : data.size()) + "}";
    }
}
