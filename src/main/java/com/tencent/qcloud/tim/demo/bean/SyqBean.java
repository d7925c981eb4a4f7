/*
 * A mutable row built field by field through setters rather than parsed whole. Each field stays
 * null or 0 until the fragment sets it, so a reader must allow for fields that were never set.
 */
package com.tencent.qcloud.tim.demo.bean;

/**
 * One row of the 事业圈 project lists, filled by SyqProjectFragment from index/recommend or
 * project/myitem. status is set only for the user's own posts.
 */
public class SyqBean {

    private int id;
    private String title;
    private String addTime;
    private String area;
    private String avatar;
    private String name;
    /**
     * A number here, while InfoBean keeps its views as text.
     */
    private int views;
    /**
     * Text rather than a number. It stays null on rows that are not the user's own, so readers
     * must handle null.
     */
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
