/*
 * Carries the category list reply: a status code and message, a refresh token, and a list of id
 * and title pairs. The fields have no setters, so only reflection, as a JSON mapper uses, can fill
 * them.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.tbbean;

import java.util.List;

/**
 * Reply of tb/catelist: the Taobao goods categories.
 */
public class TbGoodsCategoryData {
    private int code;
    private String msg;
    private String refresh_token;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public List<Data> getData() {
        return data;
    }

    @Override
    public String toString() {
        // Leaves out msg and refresh_token, so logs show only the code and the categories.
        return "TbGoodsCategoryData{code=" + code + ", data=" + data + "}";
    }

    public static class Data {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "Data{id=" + id + ", title='" + title + "'}";
        }
    }
}
