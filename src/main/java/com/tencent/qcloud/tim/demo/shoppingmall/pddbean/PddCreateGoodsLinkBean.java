/*
 * Maps the create-link reply, whose link sits one level down in data.schema_url.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.pddbean;

/**
 * Reply of pdd/getLink: data.schema_url opens the good in PDD.
 */
public class PddCreateGoodsLinkBean {
    private int code;
    private String msg;
    private String refresh_token;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String schema_url;

        public String getSchema_url() {
            return schema_url;
        }
    }

    @Override
    public String toString() {
        // Checks data for null so that a reply without data still prints.
        return "PddCreateGoodsLinkBean{code=" + code + ", schema_url=" + (data == null ? null : data.schema_url) + "}";
    }
}
