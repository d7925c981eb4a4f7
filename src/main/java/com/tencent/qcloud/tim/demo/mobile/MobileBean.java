/*
 * Holds one phone contact for JSON mapping; toString joins the two fields as "name:phone" and
 * prints "null" for any field that is missing.
 */
package com.tencent.qcloud.tim.demo.mobile;

/**
 * A phone contact as contacts/phone_check receives it (fastjson keys contact_name, phone).
 */
public class MobileBean {
    private String contact_name;
    private String phone;

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return contact_name + ":" + phone;
    }
}
