/*
 * A read-only reply shape with getters only. Gson fills it, and data is null when the reply has no
 * data key.
 */
package com.tencent.qcloud.tim.demo.bean;

import java.util.List;

/**
 * Reply of shop/menus: the menu items of the shop's home screen.
 */
public class ShopMallBean {
    private int code;
    private String msg;
    private String refresh_token;
    private List<ShopMallData> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public List<ShopMallData> getData() {
        return data;
    }
}
