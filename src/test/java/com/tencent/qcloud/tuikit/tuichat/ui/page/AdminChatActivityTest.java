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

import backend.Accounts;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class AdminChatActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
    }

    @Test
    public void theAdminChatShowsTheConversationWithTheAdmin() throws Exception {
        User me = Accounts.register("13800000001");
        User admin = TestSupport.signIn("13900000009");
        ContactsScreens.sendCard(me.username, "g1", "客服交流群", true);
        TestSupport.signIn("13800000001");

        AdminChatActivity chat = ContactsScreens.chat(AdminChatActivity.class, admin.username, "客服", 3);
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.empty_view) instanceof AdminChatFragment);
        assertTrue(texts(chat.findViewById(android.R.id.content)).startsWith("返回|客服"));
        assertEquals("[客服交流群|g1|群名片]", messages(chat, 1).toString());
    }
}
