/*
 * transient keeps isSelected out of Gson and Java serialization.
 */
package com.tencent.qcloud.tim.demo.bean;

/**
 * A free VIP nice number of account/lists; isSelected is the grid's own state, not sent.
 */
public class AccountItem {
    public int id;
    public transient boolean isSelected;
}
