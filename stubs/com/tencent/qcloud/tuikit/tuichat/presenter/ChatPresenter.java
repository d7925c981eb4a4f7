// Stands in for the chat kit's chat presenter: reads a conversation's messages from the IM service
// as MessageInfo (a name card's fields taken from its payload) and sends custom messages to it.
package com.tencent.qcloud.tuikit.tuichat.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.MessageInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatPresenter {
    private static final String TAG = "ChatPresenter";
    protected ChatInfo mChatInfo;

    public interface MessagesListener {
        void onMessages(List<MessageInfo> messages);
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
    }

    /** The conversation type the messages are kept under: 1 one-to-one, 2 group. */
    protected int getConversationType() {
        return mChatInfo.getType();
    }

    public void loadMessages(final MessagesListener listener) {
        V2TIMManager.getInstance().getMessages(mChatInfo.getId(), getConversationType(), new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                List<MessageInfo> list = new ArrayList<>();
                for (V2TIMMessage message : messages) {
                    list.add(toMessageInfo(message));
                }
                listener.onMessages(list);
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "loadMessages failed: " + code + " " + desc);
            }
        });
    }

    /** Sends a custom message (its payload) to this conversation; sent runs once it is stored. */
    public void sendCustomMessage(byte[] data, final Runnable sent) {
        V2TIMManager.getInstance().sendCustomMessage(data, mChatInfo.getId(), getConversationType(), new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                sent.run();
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "sendCustomMessage failed: " + code + " " + desc);
            }
        });
    }

    private static MessageInfo toMessageInfo(V2TIMMessage message) {
        MessageInfo info = new MessageInfo();
        info.setSelf(message.isSelf());
        info.setCustomElemData(message.getCustomElemData());
        Map<?, ?> card = null;
        try {
            card = new Gson().fromJson(new String(message.getCustomElemData(), StandardCharsets.UTF_8), Map.class);
        } catch (RuntimeException e) {
            Log.e(TAG, "not a JSON payload");
        }
        if (card != null) {
            String chatId = text(card.get("chatId"));
            String name = text(card.get("name"));
            info.setGroup(Boolean.TRUE.equals(card.get("isGroup")));
            info.setGroupId(chatId);
            info.setGroupNameCard(name);
            // Unlike the kit, which fills these from whoever sent the message, this stub takes
            // userId, nickName and faceUrl from the card payload, so they describe the contact on
            // the card.
            info.setUserId(chatId);
            info.setNickName(name);
            info.setFaceUrl(text(card.get("avatar")));
        }
        return info;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }
}
