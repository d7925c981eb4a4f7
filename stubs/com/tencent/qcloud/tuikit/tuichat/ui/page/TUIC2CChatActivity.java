// Stands in for the chat kit's one-to-one chat screen: shows whom it was opened for.
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;

public class TUIC2CChatActivity extends TUIBaseChatActivity {

    @Override
    public void initChat(ChatInfo chatInfo) {
        TextView view = new TextView(this);
        view.setText("单聊：" + chatInfo.getId());
        mChatContainer.addView(view);
    }
}
