/*
 * Lets the user pick one contact, either a friend or a group depending on the boolean "isGroup"
 * extra. The choice is handed back by broadcasting it through TUICore.notifyEvent, and then the
 * screen closes. The list is rebuilt in onResume with a fresh ContactPresenter wired to the list
 * view in both directions, then loaded from the friend or group source.
 */
package com.tencent.qcloud.tim.demo.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.presenter.ContactPresenter;
import com.tencent.qcloud.tuikit.tuicontact.ui.view.ContactListView;

import java.util.HashMap;

public class SelectContactActivity extends BaseLightActivity {

    private ContactListView mListView;
    private TitleBarLayout mTitleBar;
    private ContactPresenter presenter;
    /**
     * Read once from the Intent in init. It decides both the data source and which name is sent.
     */
    private boolean isGroup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);

        init();
    }

    private void init() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // 是否选择群聊
        isGroup = intent.getBooleanExtra("isGroup", false);
        //初始化TitleBar
        mTitleBar = findViewById(R.id.contact_list_titlebar);
        // The title comes from the "title" extra and is null when that extra is absent.
        mTitleBar.setTitle(title, ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightGroup().setVisibility(View.GONE);

        mListView = findViewById(R.id.contact_list);
        mListView.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                // Map sent with the event: avatar, chatId, name and isGroup, plus groupType only
                // when picking groups.
                HashMap<String, Object> param = new HashMap<>();
                param.put("avatar", contact.getAvatarUrl());
                param.put("chatId", contact.getId());
                // 区分参数获取
                if (isGroup) {
                    // Groups send the remark as the name and friends send the nick name, so
                    // receivers read one "name" key in both cases.
                    param.put("name", contact.getRemark()); // 特定groupname
                    param.put("groupType", contact.getGroupType()); // 属性groupType
                } else {
                    param.put("name", contact.getNickName()); // 个人nickName
                }
                // Taken from the contact itself, not from the activity's isGroup flag.
                param.put("isGroup", contact.isGroup());

                // Receivers registered for this event key and sub-key get the map; the activity
                // closes right after.
                TUICore.notifyEvent("onContactSelected", "onContactItemSelect", param);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen reloads the list.
        loadDataSource();
    }

    public void loadDataSource() {
        // A new presenter is created each time, and the list view and presenter are given each
        // other before loading.
        presenter = new ContactPresenter();
        mListView.setPresenter(presenter);
        presenter.setContactListView(mListView);
        // 1 为好友列表，3 为群聊列表
        if (!isGroup) {
            mListView.loadDataSource(1);
        } else {
            mListView.loadDataSource(3);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
