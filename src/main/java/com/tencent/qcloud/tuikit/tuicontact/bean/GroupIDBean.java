/*
 * Gson-mapped reply holding a status code, integer data, a message and a renamed refresh token.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean;

import com.google.gson.annotations.SerializedName;

public class GroupIDBean {

    public int code;
    public int data;
    public String msg;
    @SerializedName("refresh_token")
    public String refreshToken;

}
