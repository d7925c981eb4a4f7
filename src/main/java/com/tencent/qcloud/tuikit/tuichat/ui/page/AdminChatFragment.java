/*
 * A chat page that accepts only an AdminChatPresenter, which it hands to the base fragment's
 * setPresenter.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import com.tencent.qcloud.tuikit.tuichat.presenter.AdminChatPresenter;

/**
 * The chat with the admin, shown by AdminChatActivity through an AdminChatPresenter.
 */
public class AdminChatFragment extends TUIBaseChatFragment {

    public void setPresenter(AdminChatPresenter presenter) {
        super.setPresenter(presenter);
    }
}
