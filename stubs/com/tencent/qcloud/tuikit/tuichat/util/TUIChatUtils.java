// Stands in for the chat kit's TUIChatUtils: chat type checks.
package com.tencent.qcloud.tuikit.tuichat.util;

public class TUIChatUtils {
    /** The chat type the app uses for its admin chat (TUIUtils.startChat). */
    public static final int CHAT_TYPE_ADMIN = 3;

    public static boolean isAdminChat(int chatType) {
        return chatType == CHAT_TYPE_ADMIN;
    }
}
