/*
 * Holds a menu entry's title and numeric id as a plain serializable bean, so a whole entry can
 * travel as one intent extra between screens.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.pddbean;

import java.io.Serializable;

/**
 * The menu item that opens PddExchangeActivity (its title picks the page), passed as "titleBean".
 */
public class PddTitleBean implements Serializable {
    private String title;
    private int id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
