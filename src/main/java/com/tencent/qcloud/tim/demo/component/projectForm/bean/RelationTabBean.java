/*
 * Holds one named tab with an id, a selection flag and its child items.
 */
package com.tencent.qcloud.tim.demo.component.projectForm.bean;

import java.util.ArrayList;

public class RelationTabBean {
    public String name;
    public int id;
    public boolean isSelected = false;

    public ArrayList<TabItem> list;
}
