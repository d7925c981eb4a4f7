// Stands in for the chat kit's group chat screen: the group's conversation in a TUIBaseChatFragment,
// and 群资料 in the title bar, which opens the group's profile (GroupInfoActivity).
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.os.Bundle;
import android.view.View;

import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;

public class TUIGroupChatActivity extends TUIBaseChatActivity {

    @Override
    public void initChat(final ChatInfo chatInfo) {
        mTitleBar.getRightGroup().setVisibility(View.VISIBLE);
        mTitleBar.setTitle("群资料", ITitleBarLayout.Position.RIGHT);
        mTitleBar.setOnRightClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("group_id", chatInfo.getId());
            bundle.putString("group_name", chatInfo.getChatName());
            TUICore.startActivity("GroupInfoActivity", bundle);
        });
        TUIC2CChatActivity.showChat(this, chatInfo);
    }
}
