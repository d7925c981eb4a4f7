/*
 * A mutable holder with one getter and one setter per field. The fields carry the JSON key names,
 * so the parser maps them without annotations. Any field missing from the reply stays null.
 */
package com.tencent.qcloud.tim.demo.bean;

/**
 * A member near the user, as member/nearby lists it.
 */
public class NearbyItem {
    private String username;
    private String nickname;
    private String avatar;
    /** A line about the member (how far away). */
    private String userInfo;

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

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
