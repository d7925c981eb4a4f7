/*
 * Gson-mapped reply holding a status code, untyped data, a message and a renamed refresh token.
 */
package com.tencent.qcloud.tuikit.tuicontact.bean;

import com.google.gson.annotations.SerializedName;

public class JoinGroupBean {

    public int code;
    public Object data;
    public String msg;
    @SerializedName("refresh_token")
    public String refreshToken;

}
