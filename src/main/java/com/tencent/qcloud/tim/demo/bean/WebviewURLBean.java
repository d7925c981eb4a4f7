/*
 * Plain holder for a URL, its parameter string and a page title, with no logic of its own.
 */
package com.tencent.qcloud.tim.demo.bean;

public class WebviewURLBean {

    public String url;
    public String param;
    public String title;
}
