/*
 * Read-only view of one reply: a status code, a message, a refresh_token and a list of Data rows,
 * one per comment. The outer class has no setters, so only the JSON parser fills it. Each Data row
 * pairs the comment's text and time with the writer's nickname, avatar, position and company for
 * display.
 */
package com.tencent.qcloud.tim.demo.bean;

import java.util.List;

/**
 * Reply of comment/commentList: one page of an info's comments.
 */
public class CommentBean {
    /**
     * Filled by reflection from the JSON key of the same name.
     */
    private int code;
    private String msg;
    private String refresh_token;
    /**
     * Null when the reply has no data key.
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

    /** One comment with its writer's card. */
    public static class Data {
        private String id;
        private String nickname;
        private String avatar;
        private String position;
        private String company;
        private String brand;
        private String content;
        /**
         * Kept as the server's text; nothing here parses it into a date.
         */
        private String createTime;

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
