/*
 * Maps the category reply: a status code, a message, a refresh token and the category list in
 * data.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.pddbean;

import java.util.List;

/**
 * Reply of pdd/catelist: the PDD goods categories.
 */
public class PddGoodsCategoryBean {
    private int code;
    private String msg;
    private String refresh_token;
    private List<PddGoodsCategoryData> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public List<PddGoodsCategoryData> getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints the list with each element's own toString.
        return "PddGoodsCategoryBean{code=" + code + ", data=" + data + "}";
    }
}
