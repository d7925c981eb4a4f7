/*
 * Gson model for a user-profile response: profile fields, code and msg status fields, and a
 * refresh token. @SerializedName maps the snake_case JSON keys onto these fields, and the field
 * initializers are the values kept when a key is absent from the JSON.
 */
package com.tencent.qcloud.tim.demo.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfoBean {
    public String uid;
    public String avatar;
    public String username;
    public String nickname;
    public int rid = 0;
    public int greeting = 1;
    public int gender = 1;
    @SerializedName("vip_avatar")
    public String vipAvatar;
    @SerializedName("vip_username")
    public String vipUsername;
    @SerializedName("vip_nickname")
    public String vipNickname;
    @SerializedName("vip_gender")
    public int vipGender = 1;
    @SerializedName("vip_status")
    public int vipStatus = 0;
    public String phone;
    public int code;
    public String msg;
    @SerializedName("login_type")
    public int loginType = 1;
    public int point = 0;
    public String money = "0.00";
    @SerializedName("lottery_num")
    public int lotteryNum = 1;
    @SerializedName("refresh_token")
    public String refreshToken;
    public String company;
    public String position;
    public String brand;
    public int userType = 0;
    public String industry;
}
