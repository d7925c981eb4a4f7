/*
 * Robolectric tests of the project detail screen and its talk button. setUp registers a poster
 * with one approved type-1 project. open starts the detail with a "Project" bundle, as the lists
 * do, and returns once the title has been filled from the reply. The tests walk the dialogs that a
 * non-VIP meets: an upgrade gate whose close leads either to spending a free view or to an invite
 * prompt. They check that a successful talk opens FriendProfileActivity with the poster's username
 * as chatId, and that the poster's own project offers no talk.
 */
package com.tencent.qcloud.tim.demo.syq;

import static com.tencent.qcloud.tim.demo.syq.SyqScreens.nextDialog;
import static com.tencent.qcloud.tim.demo.syq.SyqScreens.project;
import static com.tencent.qcloud.tim.demo.syq.SyqScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.account.AccountManagerActivity;
import com.tencent.qcloud.tim.demo.profile.SocialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import backend.Accounts;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class SyqProjectInfoActivityTest {

    private User poster;
    private int projectId;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        poster = Accounts.register("13900000009");
        projectId = project(poster, 1, "养殖基地合作", 1);
    }

    /** The detail as the lists open it, once its reply is shown. */
    private SyqProjectInfoActivity open(int id) throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putInt("Id", id);
        // The lists put intentType 2 into the bundle as well, so the detail is opened with the
        // same extras.
        bundle.putInt("intentType", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyqProjectInfoActivity.class);
        SyqProjectInfoActivity activity = Robolectric.buildActivity(SyqProjectInfoActivity.class,
                intent.putExtra("Project", bundle)).setup().get();
        TestSupport.waitFor(() -> texts(activity.findViewById(R.id.post_project_info_title)).length() > 0);
        return activity;
    }

    private static ShadowApplication app() {
        // The application shadow keeps a queue of the activities started from any context, which
        // is where the chat screen start is read from.
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Takes the next started activity, asserts that it is the friend profile screen, and answers
     * its chatId extra.
     */
    private static String friendProfileChatId() {
        Intent chat = app().getNextStartedActivity();
        assertTrue(chat.getComponent().getClassName().endsWith(".FriendProfileActivity"));
        return chat.getStringExtra("chatId");
    }

    @Test
    public void detailShowsTheProjectAndANonVipSpendsAFreeViewToTalk() throws Exception {
        User me = TestSupport.signIn("13800000001");
        me.freeViews = 1;
        SyqProjectInfoActivity activity = open(projectId);
        // The first two shown texts are skipped by limiting the split to three pieces and keeping
        // the last one.
        assertEquals("养殖基地合作|投资方向:金融|合作地区:北京市|有效时间:2030-1-1|急需|可面谈|项目介绍:\n\n养殖基地合作的介绍|立即沟通",
                texts(activity.findViewById(android.R.id.content)).split("\\|", 3)[2]);

        activity.findViewById(R.id.post_project_info_talk).performClick();
        // With one free view left, a non-VIP first meets the upgrade gate, and closing it offers
        // to spend that view.
        Dialog upgrade = nextDialog(null);
        assertEquals("操作提示|您还不是Vip会员\n无法直接发起对话\n开通VIP会员无此限制|立即开通会员", texts(upgrade));
        upgrade.findViewById(R.id.custom_dialog_img_close).performClick();
        Dialog spend = nextDialog(upgrade);
        assertTrue(texts(spend).startsWith("操作提示|您还剩余1次数"));
        spend.findViewById(R.id.custom_dialog_ok).performClick();
        assertEquals(poster.username, friendProfileChatId());
        // The free view is spent asynchronously, so the test waits for the count to reach 0.
        TestSupport.waitFor(() -> me.freeViews == 0);

        // The project was let through once: the next talk costs nothing.
        activity.findViewById(R.id.post_project_info_talk).performClick();
        // On the second talk the gate still shows, but closing it opens the chat directly, because
        // this project was already let through; no further view is spent.
        nextDialog(spend).findViewById(R.id.custom_dialog_img_close).performClick();
        assertEquals(poster.username, friendProfileChatId());
        assertEquals(0, me.freeViews);
    }

    @Test
    public void talkIsGatedByVipAndFreeViews() throws Exception {
        User me = TestSupport.signIn("13800000001");
        SyqProjectInfoActivity activity = open(projectId);
        activity.findViewById(R.id.post_project_info_talk).performClick();
        // The gate's OK button starts AccountManagerActivity with type 3 from the activity itself.
        nextDialog(null).findViewById(R.id.custom_dialog_ok).performClick();
        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountManagerActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(3, upgrade.getIntExtra("type", 0));

        activity.findViewById(R.id.post_project_info_talk).performClick();
        // Passing the latest dialog makes nextDialog wait for the new gate rather than return the
        // old one.
        Dialog gate = nextDialog(ShadowDialog.getLatestDialog());
        gate.findViewById(R.id.custom_dialog_img_close).performClick();
        Dialog invite = nextDialog(gate);
        // With no free views, closing the gate leads to the invite prompt, whose OK opens
        // SocialActivity on the myInviteCode fragment and never opens the chat.
        assertTrue(texts(invite).startsWith("操作提示|您免费查阅次数不足"));
        invite.findViewById(R.id.custom_dialog_ok).performClick();
        Intent social = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialActivity.class.getName(), social.getComponent().getClassName());
        assertEquals("myInviteCode", social.getStringExtra("targetFragment"));
        assertNull(app().getNextStartedActivity());

        Accounts.setVip(me, true);
        activity.findViewById(R.id.post_project_info_talk).performClick();
        // After the account becomes VIP, the tap opens the chat with no dialog, but the start
        // happens asynchronously, so the test waits for it.
        TestSupport.waitFor(() -> app().peekNextStartedActivity() != null);
        assertEquals(poster.username, friendProfileChatId());
    }

    @Test
    public void myOwnProjectHasNoTalk() throws Exception {
        Accounts.register("13800000001");
        // Signed in as the poster, the talk button on the poster's own project is not clickable.
        TestSupport.signIn("13900000009");
        SyqProjectInfoActivity activity = open(projectId);
        assertFalse(activity.findViewById(R.id.post_project_info_talk).isClickable());
    }
}
