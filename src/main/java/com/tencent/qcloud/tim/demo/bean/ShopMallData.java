/*
 * Read-only and filled by Gson; it has no setters.
 */
package com.tencent.qcloud.tim.demo.bean;

/**
 * One menu item of the shop: target is "native" (desc_info names the screen), "get-link" (url gives
 * the PDD channel link) or "webview" (url is the page).
 */
public class ShopMallData {
    private int id;
    private String title;
    private String picture;
    private String target;
    /**
     * Typed as Object because its JSON shape varies. Gson gives a map, a list, a string, a number
     * or a boolean, so a reader must check the type before using it.
     */
    private Object desc_info;
    private String url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getTarget() {
        return target;
    }

    public Object getDesc_info() {
        return desc_info;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ShopMallData{id=" + id + ", title='" + title + "', target='" + target + "', url='" + url + "'}";
    }
}
