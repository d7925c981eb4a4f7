/*
 * Gson shape of one reply: a status code, a message, a refresh_token and a Data body with two
 * lists. Cate has no setters and Tags has one, for selected. That is the only field that changes
 * after parsing, so one Tags list serves both to show the tags and to collect the chosen ones.
 */
package com.tencent.qcloud.tim.demo.bean;

import java.util.List;

/**
 * The project/getData reply (Gson): the industries (cate) and tags a new project can take.
 */
public class AreaBean {

    /**
     * The fields carry the JSON key names, so Gson maps them without annotations.
     */
    private String refresh_token;
    private int code;
    private String msg;
    private Data data;

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Either list is null when its key is missing from the JSON.
     */
    public static class Data {

        private List<Cate> cate;
        private List<Tags> tags;

        public List<Cate> getCate() {
            return cate;
        }

        public void setCate(List<Cate> cate) {
            this.cate = cate;
        }

        public List<Tags> getTags() {
            return tags;
        }

        public void setTags(List<Tags> tags) {
            this.tags = tags;
        }

        /** An industry. */
        public static class Cate {

            private String id;
            private String name;

            /**
             * This constructor lets code build entries without parsing. Gson doesn't call it; it
             * fills the fields directly.
             */
            public Cate(String id, String name) {
                this.id = id;
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /** A tag; selected marks the tags an edited project already has, then follows the user's checks. */
        public static class Tags {

            /**
             * Gson reads this field from the JSON key ids.
             */
            private String ids;
            private String name;
            private boolean selected;

            public Tags(String ids, String name, boolean selected) {
                this.ids = ids;
                this.name = name;
                this.selected = selected;
            }

            public String getIds() {
                return ids;
            }

            public String getName() {
                return name;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
