// Stands in for the chat kit's friend profile screen: the profile of the user in the chatId extra,
// with a button that opens the one-to-one chat.
package com.tencent.qcloud.tuikit.tuicontact.ui.pages;

import android.os.Bundle;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.presenter.FriendProfilePresenter;
import com.tencent.qcloud.tuikit.tuicontact.ui.view.FriendProfileLayout;
import com.tencent.qcloud.tuikit.tuicontact.util.ContactUtils;

public class FriendProfileActivity extends BaseLightActivity {
    private FriendProfileLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new FriendProfileLayout(this);
        setContentView(mLayout);
        FriendProfilePresenter presenter = new FriendProfilePresenter();
        mLayout.setPresenter(presenter);
        presenter.setFriendProfileLayout(mLayout);
        mLayout.setOnButtonClickListener(new FriendProfileLayout.OnButtonClickListener() {
            @Override
            public void onDeleteFriendClick(String id) {
            }

            @Override
            public void onStartConversationClick(ContactItemBean info) {
                ContactUtils.startChatActivity(info.getId(), V2TIMConversation.V2TIM_C2C, info.getDisplayName(), "");
            }
        });
        mLayout.initData(getIntent().getStringExtra("chatId"));
    }
}
