/*
 * A mutable id/name pair. fastjson takes the property names from the getters, so each entry is
 * sent with the keys id and name.
 */
package com.tencent.qcloud.tim.demo.bean;

/**
 * The chosen city; PostProjectActivity sends the list as fastjson in the "location" field.
 */
public class LocationsBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
