/*
 * Maps the link reply: code, msg, a refresh token, and data as a plain string; every field can
 * also be set.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.jdbean;

/**
 * Reply of jd/getLink: data is the good's promotion link. Read with fastjson, so it has setters.
 */
public class JdGoodsLinkBean {
    private int code;
    private String msg;
    private String refresh_token;
    /**
     * The link itself, not a nested object; null when absent.
     */
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
