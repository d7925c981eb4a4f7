// Stands in for the chat kit's one-to-one chat screen: the conversation with the user it was opened
// for, in a TUIBaseChatFragment.
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.os.Bundle;

import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;

public class TUIC2CChatActivity extends TUIBaseChatActivity {

    @Override
    public void initChat(ChatInfo chatInfo) {
        showChat(this, chatInfo);
    }

    /** Puts the chat fragment for chatInfo into the activity's empty_view. */
    static void showChat(TUIBaseChatActivity activity, ChatInfo chatInfo) {
        TUIBaseChatFragment fragment = new TUIBaseChatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatInfo", chatInfo);
        fragment.setArguments(bundle);
        fragment.setPresenter(new ChatPresenter());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, fragment).commitAllowingStateLoss();
    }
}
