/*
 * Checks how name-card custom messages in a one-to-one chat are drawn and what a tap on them
 * starts. A received group card starts ConfirmJoinGroupActivity with the group id and name, and a
 * personal card starts FriendProfileActivity with the member id. A card that the signed-in member
 * sent itself starts nothing. A card without isGroup counts as personal, and one whose chatId is a
 * JSON number is drawn empty. Each test sends its cards while signed in as one member and then
 * signs in as the other before opening the chat.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import static com.tencent.qcloud.tim.demo.ContactsScreens.message;
import static com.tencent.qcloud.tim.demo.ContactsScreens.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import backend.Accounts;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class MessageCustomHolderTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
    }

    @Test
    public void aReceivedGroupCardOpensTheJoinScreenAndAPersonalOneTheProfile() throws Exception {
        User me = Accounts.register("13800000001");
        User sender = TestSupport.signIn("13900000002");
        // A false last argument marks a personal card, drawn with the label 个人名片; true marks a
        // group card, drawn with 群名片.
        ContactsScreens.sendCard(me.username, "100077", "老王", false);
        ContactsScreens.sendCard(me.username, "g1", "养殖交流群", true);
        TestSupport.signIn("13800000001");

        TUIC2CChatActivity chat = ContactsScreens.chat(TUIC2CChatActivity.class, sender.username, "", 1);
        // Messages come oldest first, so index 0 is the personal card sent at 91 and index 1 the
        // group card; the clicks below rely on that order.
        assertEquals("[老王|100077|个人名片, 养殖交流群|g1|群名片]", messages(chat, 2).toString());
        message(chat, 1).performClick();
        Intent join = ContactsScreens.nextByName();
        assertTrue(join.getComponent().getClassName().endsWith(".ConfirmJoinGroupActivity"));
        // The join screen gets the group id under chatId and the group's display name under name,
        // exactly as the card carried them.
        assertEquals("g1", join.getStringExtra("chatId"));
        assertEquals("养殖交流群", join.getStringExtra("name"));
        message(chat, 0).performClick();
        Intent profile = ContactsScreens.nextByName();
        assertTrue(profile.getComponent().getClassName().endsWith(".FriendProfileActivity"));
        assertEquals("100077", profile.getStringExtra("chatId"));
    }

    @Test
    public void myOwnGroupCardOpensNothing() throws Exception {
        User other = Accounts.register("13900000002");
        TestSupport.signIn("13800000001");
        // This card is sent by the signed-in member itself, so it appears as its own message
        // rather than a received one.
        ContactsScreens.sendCard(other.username, "g1", "养殖交流群", true);
        TUIC2CChatActivity chat = ContactsScreens.chat(TUIC2CChatActivity.class, other.username, "", 1);
        assertEquals("[养殖交流群|g1|群名片]", messages(chat, 1).toString());
        message(chat, 0).performClick();
        // A null next intent is what this test takes as the tap having started no screen.
        assertNull(ContactsScreens.nextByName());
    }

    @Test
    public void aCardWithoutIsGroupIsPersonalAndOneWithANumberForAStringIsLeftUndrawn() throws Exception {
        User me = Accounts.register("13800000001");
        User sender = TestSupport.signIn("13900000002");
        // Single quotes keep the literals readable and are turned into double quotes at 125. The
        // first card lacks isGroup. The second card gives chatId as the number 100078 instead of a
        // string.
        for (String card : new String[]{"{'businessID':'name_card','name':'老王','chatId':'100077'}",
                "{'businessID':'name_card','name':'老李','chatId':100078,'isGroup':false}"}) {
            // The raw UTF-8 JSON is sent through the IM manager directly rather than through
            // sendCard, so the test can send fields that sendCard would never produce.
            V2TIMManager.getInstance().sendCustomMessage(card.replace('\'', '"').getBytes(StandardCharsets.UTF_8),
                    me.username, V2TIMConversation.V2TIM_C2C, null);
        }
        TestSupport.signIn("13800000001");
        TUIC2CChatActivity chat = ContactsScreens.chat(TUIC2CChatActivity.class, sender.username, "", 1);
        // The second card is still counted as a message but renders to an empty string, which
        // leaves the trailing ", " in the list.
        assertEquals("[老王|100077|个人名片, ]", messages(chat, 2).toString());
    }
}
