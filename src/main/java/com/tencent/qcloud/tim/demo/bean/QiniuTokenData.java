/*
 * Bare holder of three public string fields, token, up and domain, with no methods.
 */
package com.tencent.qcloud.tim.demo.bean;

public class QiniuTokenData {

    public String token;
    public String up;
    public String domain;

}
