/*
 * Holds the fields of a name-card custom message; its businessID default equals the "name_card"
 * value MessageCustomHolder checks before drawing a card.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class CustomNameCardMessage {
    /**
     * Public constant; none of this document's code reads it.
     */
    public static final int CUSTOM_HELLO_ACTION_ID = 3;

    public String businessID = "name_card";
    public String text = "名片";
    public String avatar = "";
    public String name = "";
    public String chatId = "";
    public String groupType = "";
    public boolean isGroup = false;
    public int version = 0;
}
