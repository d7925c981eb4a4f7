// Stands in for the chat kit's group chat screen: shows which group it was opened for.
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;

public class TUIGroupChatActivity extends TUIBaseChatActivity {

    @Override
    public void initChat(ChatInfo chatInfo) {
        TextView view = new TextView(this);
        view.setText("群聊：" + chatInfo.getId());
        mChatContainer.addView(view);
    }
}
