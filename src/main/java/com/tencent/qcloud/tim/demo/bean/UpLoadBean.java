/*
 * Holds a key and an error string; error starts as an empty string while key starts null.
 */
package com.tencent.qcloud.tim.demo.bean;

public class UpLoadBean {
    public String key;

    public String error = "";
}
