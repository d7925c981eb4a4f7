package com.tencent.qcloud.tim.demo.bean;

/**
 * One publish category from the category config: its icon path, title, description, number and
 * sub-category names (none or two). selectedSubCate is the sub-category the user picked.
 */
public class CateBean {
    public int cate;
    public String title;
    public String des;
    public String icon;
    public String[] subCate;
    public int selectedSubCate = 0;
}
