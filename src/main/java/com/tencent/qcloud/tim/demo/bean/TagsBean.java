/*
 * A mutable pair. fastjson takes the keys from the getters, so each entry in the sent list carries
 * id and tag_name.
 */
package com.tencent.qcloud.tim.demo.bean;

/**
 * A chosen tag; PostProjectActivity sends the list as fastjson in the "tag" field.
 */
public class TagsBean {

    private String id;
    private String tag_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
