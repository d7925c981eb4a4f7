/*
 * Holds the three string params of the deep link; any field never set stays null and is omitted by
 * fastjson's default writer.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.jdbean;

/**
 * The params of the JD app's deep link, written as JSON with fastjson (so it has getters).
 */
public class JdJumpLinkBean {
    private String category;
    private String des;
    private String url;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
