/*
 * Checks, under Robolectric and against a reset in-memory backend, that tapping the last of the
 * main screen's entries opens the admin chat. The test then checks that this chat hosts
 * AdminChatFragment, starts with the back and system-message texts, and already holds a group card
 * that the admin account sent to the member before the member signed in.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import static com.tencent.qcloud.tim.demo.ContactsScreens.messages;
import static com.tencent.qcloud.tim.demo.ContactsScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tuikit.tuichat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.ViewGroup;

import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tim.demo.utils.TUIUtils;

import org.robolectric.Robolectric;

import backend.Accounts;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class AdminChatActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
    }

    @Test
    public void theMainEntryOpensTheAdminChatWithItsConversation() throws Exception {
        // The member must exist before the card is addressed to its username; register returns the
        // stored member when the phone is already known.
        User me = Accounts.register("13800000001");
        // Signing in to IM as admin makes the card below come from the admin account; "sig-admin"
        // follows the "sig-" plus username form that Accounts.session hands out.
        TUIUtils.login("admin", "sig-admin", null);
        ContactsScreens.sendCard(me.username, "g1", "客服交流群", true);
        TestSupport.signIn("13800000001");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = main.findViewById(com.tencent.qcloud.tim.demo.R.id.main_entries);
        // The admin chat is expected to be the last child of main_entries, so reordering the
        // entries breaks this click.
        entries.getChildAt(entries.getChildCount() - 1).performClick();
        AdminChatActivity chat = ContactsScreens.open(AdminChatActivity.class, ContactsScreens.nextByName());
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.empty_view) instanceof AdminChatFragment);
        assertTrue(texts(chat.findViewById(android.R.id.content)).startsWith("返回|系统消息"));
        // Each message reads name|id|label; the last sendCard argument true gives the group label
        // 群名片.
        assertEquals("[客服交流群|g1|群名片]", messages(chat, 1).toString());
    }
}
