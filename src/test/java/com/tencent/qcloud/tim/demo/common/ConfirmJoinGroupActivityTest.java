/*
 * Checks, under Robolectric against a fresh test backend, that a group card's join screen shows
 * the card and that agreeing adds the signed-in member to the group and opens its group chat. The
 * card bundle is started through TUICore.startActivity, and ContactsScreens.nextByName then yields
 * the intent that call produced, which is used to open the screen. The intent from the agree tap
 * is awaited the same way. Membership is then checked twice: in the backend's member list and in
 * the IM SDK's joined-group list.
 */
package com.tencent.qcloud.tim.demo.common;

import static com.tencent.qcloud.tim.demo.ContactsScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tuicore.TUICore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.Contacts;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class ConfirmJoinGroupActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from an empty backend, so no member or group carries over from another
        // test. Sign-in has to come after this reset.
        TestSupport.freshBackend();
    }

    @Test
    public void agreeingJoinsTheGroupAndOpensItsChat() throws Exception {
        User me = TestSupport.signIn("13800000001");
        // As a group card opens it.
        Bundle card = new Bundle();
        card.putString("chatId", "g1");
        card.putString("name", "养殖交流群");
        card.putString("avatar", "");
        card.putBoolean("isGroup", true);
        card.putString("groupType", "Public");
        TUICore.startActivity("ConfirmJoinGroupActivity", card);
        ConfirmJoinGroupActivity join = ContactsScreens.open(ConfirmJoinGroupActivity.class, ContactsScreens.nextByName());
        // The screen's texts, as ContactsScreens.texts joins them, must include the card label
        // next to the group name taken from the bundle.
        assertTrue(texts(join.findViewById(android.R.id.content)).contains("群名片|养殖交流群"));

        join.findViewById(R.id.join_agree_btn).performClick();
        Intent chat = ContactsScreens.awaitByName();
        // The member list holds exactly the signed-in uid, so the agree tap added this member and
        // nobody else.
        assertEquals("[" + me.uid + "]", Contacts.groupMembers("g1").toString());
        assertTrue(chat.getComponent().getClassName().endsWith(".TUIGroupChatActivity"));
        assertEquals("g1", chat.getStringExtra("chatId"));
        assertEquals("养殖交流群", chat.getStringExtra("chatName"));
        // Chat type 2 matches the value ContactsScreens.chat is given for group chats in these
        // tests, while 1 goes with one-to-one chats.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        // The member is in the group on the IM service too.
        List<String> joined = new ArrayList<>();
        // The callback fills the list only when the SDK answers with success. An error leaves the
        // list empty, so a failure shows up as an assertion mismatch rather than an exception.
        V2TIMManager.getInstance().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> groups) {
                groups.forEach(group -> joined.add(group.getGroupID()));
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // Draining the main looper lets the queued callback run before the list is read.
        ShadowLooper.idleMainLooper();
        assertEquals("[g1]", joined.toString());
    }
}
