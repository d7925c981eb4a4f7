/*
 * Gson fills private and public fields alike. Only id and addTime are private and must be read
 * through getters; status has no getter and is read as a public field.
 */
package com.tencent.qcloud.tim.demo.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A prize the user won (lottery/user_lottery row, lottery/openLottery data). status 1 = claimed;
 * url is the prize's detail page, given once claimed.
 */
public class MyGifItem {
    private int id;
    public String title;
    public String des;
    public String avatar;
    public int status;
    public String url;
    /**
     * Maps the JSON key add_time onto addTime.
     */
    @SerializedName("add_time")
    private String addTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUrl() {
        return url;
    }

    public String getAddTime() {
        return addTime;
    }
}
