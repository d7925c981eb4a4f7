/*
 * Maps the registration-check reply that carries a link. data holds a status and urls, and urls
 * holds schema_url; every level has setters so a reader can fill it. The same endpoint also
 * answers in the form of PddNoNeedRecordBean, so which class fits depends on the reply.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.pddbean;

/**
 * Reply of pdd/check_beian for a user not yet registered with PDD: urls.schema_url opens the
 * registration. Read with fastjson, so it has setters.
 */
public class PddNeedRecordBean {
    private int code;
    private String msg;
    private String refresh_token;
    private Data data;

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

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * An int, so a missing status reads as 0.
         */
        private int status;
        /**
         * Null when the reply has no urls object.
         */
        private Urls urls;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Urls getUrls() {
            return urls;
        }

        public void setUrls(Urls urls) {
            this.urls = urls;
        }
    }

    public static class Urls {
        private String schema_url;

        public String getSchema_url() {
            return schema_url;
        }

        public void setSchema_url(String schema_url) {
            this.schema_url = schema_url;
        }
    }

    @Override
    public String toString() {
        // Checks both data and urls for null, so a partial reply still prints.
        return "PddNeedRecordBean{code=" + code + ", schema_url="
                + (data == null || data.urls == null ? null : data.urls.schema_url) + "}";
    }
}
