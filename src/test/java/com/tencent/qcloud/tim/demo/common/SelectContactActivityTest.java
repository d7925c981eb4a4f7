/*
 * Checks that the one-to-one chat's two card buttons each open the contact picker, in person or
 * group mode, and that tapping the only row sends a card into the chat. The test first gives a
 * second account a nickname while signed in as that account. It then signs in as the main user,
 * befriends that account and joins a group, so each picker has exactly one row. pick drives one
 * round trip, and the final check reads the chat's last two messages in the order they were sent.
 */
package com.tencent.qcloud.tim.demo.common;

import static com.tencent.qcloud.tim.demo.ContactsScreens.clickText;
import static com.tencent.qcloud.tim.demo.ContactsScreens.messages;
import static com.tencent.qcloud.tim.demo.ContactsScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class SelectContactActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
    }

    /** Opens the picker from the chat's button and taps its first row. */
    private static void pick(TUIC2CChatActivity chat, String button, boolean group, String shown) {
        clickText(chat.findViewById(R.id.empty_view), button);
        Intent intent = ContactsScreens.nextByName();
        // The default is the opposite of group, so a missing extra fails the check instead of
        // passing by default.
        assertEquals(group, intent.getBooleanExtra("isGroup", !group));
        SelectContactActivity select = ContactsScreens.open(SelectContactActivity.class, intent);
        ListView list = ContactsScreens.find(select.findViewById(R.id.contact_list), ListView.class);
        assertEquals(shown, texts(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A pick must close the picker.
        assertTrue(select.isFinishing());
    }

    @Test
    public void aPickedFriendOrGroupIsSentIntoTheChatAsACard() throws Exception {
        User friend = TestSupport.signIn("13900000002");
        V2TIMUserFullInfo profile = new V2TIMUserFullInfo();
        profile.setNickname("老王");
        // The nickname is set while signed in as the friend, so the picker later shows the
        // friend's own profile name.
        V2TIMManager.getInstance().setSelfInfo(profile, null);
        User me = TestSupport.signIn("13800000001");
        // Adding the friend by username, while signed in as the main user, gives the person picker
        // its one row.
        V2TIMManager.getInstance().addFriend(friend.username, "", null);
        ContactsScreens.joinedGroup("g1", "养殖交流群");
        // Drains the queued SDK callbacks so the friendship and the group exist before the chat
        // opens.
        ShadowLooper.idleMainLooper();

        // The peer id and name only frame the chat. Type 1 marks it as a one-to-one chat.
        TUIC2CChatActivity chat = ContactsScreens.chat(TUIC2CChatActivity.class, "100099", "老张", 1);
        pick(chat, "发送名片", false, "老王");
        pick(chat, "发送群名片", true, "养殖交流群");
        // Each message is rendered as name, id and card label. The person card carries the
        // friend's username and the group card carries the group id, in the order they were sent.
        assertEquals("[老王|" + friend.username + "|个人名片, 养殖交流群|g1|群名片]", messages(chat, 2).toString());
    }
}
