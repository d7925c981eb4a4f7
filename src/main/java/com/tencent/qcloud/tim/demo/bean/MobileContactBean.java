/*
 * Only the nested Data class is a Room entity; the outer class just groups it. Room writes each
 * Data row into the mobile_contact table, using the getters and setters for the columns and the
 * generated id as the key. select has no @Ignore, so it is stored as well, and a checked mark is
 * saved unless it is reset before the write.
 */
package com.tencent.qcloud.tim.demo.bean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Phone contacts matched by contacts/phone_check; each Data row is kept in MobileContactDataBase.
 */
public class MobileContactBean {

    @Entity(tableName = "mobile_contact")
    public static class Data {
        /**
         * With autoGenerate, a row inserted with id 0 gets the next free key, so a new row needs
         * no id of its own.
         */
        @PrimaryKey(autoGenerate = true)
        private int id;
        private String phone;
        private String contact_name;
        private String username;
        private String nickname;
        private String avatar;
        private String relation;
        /** 0 a request can be sent, 1 a request was sent, 2 already related. */
        private int add;
        /**
         * Stored as an ordinary column; SQLite keeps a boolean as the integer 0 or 1.
         */
        private boolean select;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getContact_name() {
            return contact_name;
        }

        public void setContact_name(String contact_name) {
            this.contact_name = contact_name;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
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

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public int getAdd() {
            return add;
        }

        public void setAdd(int add) {
            this.add = add;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * Joins four fields with ':'; a null field prints as the word null, for example
         * name:phone:null:null.
         */
        @Override
        public String toString() {
            return contact_name + ":" + phone + ":" + username + ":" + relation;
        }
    }
}
