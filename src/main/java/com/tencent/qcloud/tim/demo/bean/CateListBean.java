package com.tencent.qcloud.tim.demo.bean;

import java.util.ArrayList;

/**
 * The publish form of one category from the form config: form for sub-category 0, form1 for the
 * other one.
 */
public class CateListBean {
    public int cate;
    public String name;
    public ArrayList<FormBean> form;
    public ArrayList<FormBean> form1;
}
