/*
 * Carries the link reply: a status code, a message and a refresh token, with the link itself as
 * the plain string data. The fields have no setters and are filled only by reflection.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.tbbean;

/**
 * Reply of tb/getLink: data is the good's https link.
 */
public class TbGoodsLinkBean {
    private int code;
    private String msg;
    private String refresh_token;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getData() {
        return data;
    }
}
