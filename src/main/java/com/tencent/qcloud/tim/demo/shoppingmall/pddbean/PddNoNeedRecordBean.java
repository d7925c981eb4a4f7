/*
 * Maps the registration-check reply for a user who is already registered. data holds a status and
 * beian_id, and every field has a setter so a reader can fill it.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.pddbean;

/**
 * Reply of pdd/check_beian for a user already registered with PDD (status 1): the registration id.
 * Read with fastjson, so it has setters.
 */
public class PddNoNeedRecordBean {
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
         * An Integer rather than an int, so a missing id stays null instead of becoming 0.
         */
        private Integer beian_id;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Integer getBeian_id() {
            return beian_id;
        }

        public void setBeian_id(Integer beian_id) {
            this.beian_id = beian_id;
        }
    }

    @Override
    public String toString() {
        // Prints beian_id as null when either data or the id is missing.
        return "PddNoNeedRecordBean{code=" + code + ", beian_id=" + (data == null ? null : data.beian_id) + "}";
    }
}
