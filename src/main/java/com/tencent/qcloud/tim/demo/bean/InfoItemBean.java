/*
 * An immutable row, set once through the constructor and then only read, so a detail row cannot
 * change after it is built. The value always arrives as one string, whatever the type.
 */
package com.tencent.qcloud.tim.demo.bean;

/**
 * One row of the info detail: how it shows (0 tags, 1 single label, 2 text, 3 pictures), its label
 * and its value.
 */
public class InfoItemBean {
    private int type;
    private String title;
    private String data;

    public InfoItemBean(int type, String title, String data) {
        this.type = type;
        this.title = title;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }
}
