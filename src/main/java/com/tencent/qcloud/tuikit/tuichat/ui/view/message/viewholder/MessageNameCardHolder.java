/*
 * Shows a name-card chat message inside the shared message bubble, inflated from the name-card
 * layout. initVariableViews must run before layoutVariableViews, because drawing writes into the
 * four views it looks up. Group cards show the group name card and group id, and personal cards
 * show the nickname and user id. Tapping a personal card opens its friend profile through TUICore,
 * and a long press goes to the holder's long-click listener.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.MessageInfo;

public class MessageNameCardHolder extends MessageContentHolder {

    public static final String TAG = MessageNameCardHolder.class.getSimpleName();
    private ImageView mFaceImage;
    private TextView mNameText;

    private TextView mTypeText;
    private TextView mIdText;

    public MessageNameCardHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_name_card;
    }

    @Override
    public void initVariableViews() {
        mFaceImage = rootView.findViewById(R.id.name_card_avatar_iv);
        mNameText = rootView.findViewById(R.id.name_card_name_tv);
        mIdText = rootView.findViewById(R.id.name_card_code_tv);
        mTypeText = rootView.findViewById(R.id.name_card_type_tv);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        drawNameCardMessage(msg, position);
    }

    private void drawNameCardMessage(MessageInfo messageInfo, final int position) {
        // Final copy so the anonymous listeners below can capture this bind's message.
        final MessageInfo msg = messageInfo;
        GlideEngine.loadImage(mFaceImage, Uri.parse(messageInfo.getFaceUrl()));
        // The group flag picks which fields fill the same name, id and type views.
        if (messageInfo.isGroup()) {
            mNameText.setText(messageInfo.getGroupNameCard());
            mIdText.setText(messageInfo.getGroupId());
            mTypeText.setText("群名片");
        } else {
            mNameText.setText(messageInfo.getNickName());
            mIdText.setText(messageInfo.getUserId());
            mTypeText.setText("个人名片");
        }


        // Listeners are set again on every bind, so a recycled holder always acts on its current
        // message and position.
        msgContentFrame.setClickable(true);
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only personal cards open a profile page
                if (!msg.isGroup()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("chatId", msg.getUserId());
                    TUICore.startActivity("FriendProfileActivity", bundle);
                }
            }
        });
        msgContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onMessageLongClick(v, position, msg);
                }
                // Returning false leaves the long click unconsumed, so Android may still run the
                // normal click on release.
                return false;
            }
        });
    }
}
