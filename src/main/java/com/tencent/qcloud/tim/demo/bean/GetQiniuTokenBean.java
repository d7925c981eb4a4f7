/*
 * Each getter repeats the whole JSON round trip, so reading all three parses data three times. An
 * empty string from any getter also covers a reply that failed.
 */
package com.tencent.qcloud.tim.demo.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * data arrives untyped, so each getter re-serializes it to JSON and parses it as
 * QiniuTokenData. Every getter returns "" unless code is 200.
 */
public class GetQiniuTokenBean {
    public int code;
    public String msg;
    public Object data;
    /**
     * Maps the JSON key refresh_token onto the camel-case field.
     */
    @SerializedName("refresh_token")
    public String refreshToken;
    /**
     * Set by the field initializer in the implicit no-argument constructor, which Gson calls, so
     * parsed objects have it too.
     */
    private Gson gson = new Gson();

    public String getToken() {
        String token = "";
        if (code == 200) {
            token = gson.fromJson(gson.toJson(data), QiniuTokenData.class).token;
        }
        return token;
    }

    public String getDomain() {
        String domain = "";
        if (code == 200) {
            domain = gson.fromJson(gson.toJson(data), QiniuTokenData.class).domain;
        }
        return domain;
    }

    public String getUploadURL() {
        String upload = "";
        if (code == 200) {
            upload = gson.fromJson(gson.toJson(data), QiniuTokenData.class).up;
        }
        return upload;
    }
}
