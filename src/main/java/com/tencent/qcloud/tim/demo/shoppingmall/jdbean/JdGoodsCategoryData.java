/*
 * Maps the category list reply. The outer class has only getters, and each category in data is a
 * Data holding an id and a title.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.jdbean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of jd/catelist: the JD goods categories (each an eliteId and its title).
 */
public class JdGoodsCategoryData {
    private int code;
    private String msg;
    private String refresh_token;
    /**
     * Null when the reply has no data field.
     */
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
        // msg and refresh_token are left out of the string.
        return "JdGoodsCategoryData{code=" + code + ", data=" + data + "}";
    }

    /** One category; put in a fragment's arguments, so Serializable. */
    public static class Data implements Serializable {
        private int eliteId;
        private String title;

        public Data() {
        }

        /**
         * Lets code build a category by hand, without a reply.
         */
        public Data(int eliteId, String title) {
            this.eliteId = eliteId;
            this.title = title;
        }

        public int getEliteId() {
            return eliteId;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "Data{eliteId=" + eliteId + ", title='" + title + "'}";
        }
    }
}
