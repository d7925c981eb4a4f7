/*
 * Fields named after the JSON keys and read straight from the reply; only type is written by the
 * app. Counts are numbers, while views is text.
 */
package com.tencent.qcloud.tim.demo.bean;

/**
 * One info row of a list reply. area_id holds "provinceId|cityId" pairs joined by commas; type is
 * set by the app to the list the row came from (0 all ... 5 collected).
 */
public class InfoBean {
    public String id;
    public String uid;
    public String title;
    public String brand;
    public int cate;
    public String addtime;
    /**
     * For example, two places give two pipe pairs: split on ',' and then on '|' to get each
     * province id and city id.
     */
    public String area_id;
    public String avatar;
    public String nickname;
    public String position;
    public String company;
    public int companyAuth;
    public int praiseCount;
    public String views;
    public int status;
    public String check_note;
    public int type;
}
