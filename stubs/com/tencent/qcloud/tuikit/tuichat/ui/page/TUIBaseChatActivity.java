// Stands in for the chat kit's TUIBaseChatActivity: a chat screen frame (title bar with the chat's
// name, then mChatContainer, whose id empty_view the chat fragments go in) that reads whom it is
// opened for from the extras chatId, chatName and chatType, and hands that to initChat.
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;

public abstract class TUIBaseChatActivity extends BaseLightActivity {
    protected TitleBarLayout mTitleBar;
    protected FrameLayout mChatContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(getIntent().getStringExtra("chatId"));
        chatInfo.setChatName(getIntent().getStringExtra("chatName"));
        chatInfo.setType(getIntent().getIntExtra("chatType", V2TIMConversation.V2TIM_C2C));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBarLayout(this);
        String title = TextUtils.isEmpty(chatInfo.getChatName()) ? chatInfo.getId() : chatInfo.getChatName();
        mTitleBar.setTitle(title, ITitleBarLayout.Position.MIDDLE);
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setOnLeftClickListener(v -> finish());
        root.addView(mTitleBar);
        mChatContainer = new FrameLayout(this);
        mChatContainer.setId(R.id.empty_view);
        root.addView(mChatContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        initChat(chatInfo);
    }

    public abstract void initChat(ChatInfo chatInfo);
}
