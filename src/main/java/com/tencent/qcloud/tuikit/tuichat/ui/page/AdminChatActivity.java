/*
 * Opens an admin conversation by building an AdminChatFragment that carries the ChatInfo as an
 * argument and has an AdminChatPresenter attached. It then swaps the fragment into the empty_view
 * container.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.os.Bundle;

import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.AdminChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatUtils;

public class AdminChatActivity extends TUIBaseChatActivity {

    private static final String TAG = AdminChatActivity.class.getSimpleName();

    private AdminChatPresenter presenter;
    private AdminChatFragment chatFragment;

    @Override
    public void initChat(ChatInfo chatInfo) {
        TUIChatLog.i(TAG, "inti chat " + chatInfo);
        // A type that fails this check is only logged; the fragment is still created with this
        // chatInfo.
        if (!TUIChatUtils.isAdminChat(chatInfo.getType())) {
            TUIChatLog.e(TAG, "init Admin chat failed , chatInfo = " + chatInfo);
        }

        chatFragment = new AdminChatFragment();
        Bundle bundle = new Bundle();
        // putSerializable requires ChatInfo to be Serializable; the fragment receives it under the
        // "chatInfo" key.
        bundle.putSerializable("chatInfo", chatInfo);
        chatFragment.setArguments(bundle);

        presenter = new AdminChatPresenter();
        // The presenter is attached before the transaction, so the fragment has it by the time it
        // is added.
        chatFragment.setPresenter(presenter);

        // This commit still runs after the Activity has saved its state, instead of throwing; the
        // change may then be lost if the state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, chatFragment).commitAllowingStateLoss();
    }
}
