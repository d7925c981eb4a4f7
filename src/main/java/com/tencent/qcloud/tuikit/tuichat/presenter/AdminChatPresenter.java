/*
 * A chat presenter that reports every conversation it handles as a one-to-one (C2C) conversation.
 */
package com.tencent.qcloud.tuikit.tuichat.presenter;

import com.tencent.imsdk.v2.V2TIMConversation;

/**
 * The admin chat (chat type 3) is a one-to-one conversation with the admin's account.
 */
public class AdminChatPresenter extends ChatPresenter {

    @Override
    protected int getConversationType() {
        return V2TIMConversation.V2TIM_C2C;
    }
}
