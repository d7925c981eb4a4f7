package com.tencent.qcloud.tim.demo.component.projectForm.bean;

/**
 * One choice of a picker or filter row: its id, its name and whether it is selected.
 */
public class TabItem {
    public int id;
    public String name;
    public boolean isSelected = false;

    public TabItem(int id, String name, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.isSelected = isSelected;
    }
}
