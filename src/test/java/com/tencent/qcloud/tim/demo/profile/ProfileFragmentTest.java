/*
 * Tests the 我的 tab of the main screen and the screens it leads to, against a fresh backend and a
 * signed-in member. profileTab builds MainActivity, picks the tab and waits until member/info has
 * filled UserInfo. Tests then click rows and check the intents started, the VIP label and
 * sign-out, and inviter binding across two phones. They also cover SMS invitation with and without
 * the permission, and check that a destroyed tab neither blinks nor applies late replies.
 */
package com.tencent.qcloud.tim.demo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.account.AccountManagerActivity;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.event.EventActivity;
import com.tencent.qcloud.tim.demo.login.LoginForDevActivity;
import com.tencent.qcloud.tim.demo.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import backend.Accounts;
import backend.Profile;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    private User mUser;
    /**
     * Held so a test can pause, stop and destroy the main screen after opening it.
     */
    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        mUser = TestSupport.signIn("13800000001");
    }

    /** MainActivity with its 我的 tab chosen, once member/info has answered. */
    private MainActivity profileTab() throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mMain.get();
        main.findViewById(R.id.tab_profile).performClick();
        // The wait needs the tab's views inflated and UserInfo's points and phone equal to the
        // member's, which shows that member/info has answered.
        TestSupport.waitFor(() -> main.findViewById(R.id.account_level) != null
                && UserInfo.getInstance().getPoint() == mUser.point && mUser.phone.equals(UserInfo.getInstance().getPhone()));
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileTabShowsTheMemberAndEachRowLeadsToItsScreen() throws Exception {
        MainActivity main = profileTab();
        assertEquals("ID：" + mUser.username, text(main, R.id.self_account));
        assertEquals("等级：普通会员", text(main, R.id.account_level));
        assertEquals("开通VIP会员", text(main, R.id.create_vip_btn));

        ShadowActivity shadow = shadowOf(main);
        // Row i opens screens[i]; each click is checked against the next started activity.
        int[] rows = {R.id.my_account, R.id.my_privacy, R.id.linear_user_info};
        Class<?>[] screens = {MyAccountActivity.class, MyPrivacyActivity.class, EditProfileActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        int[] pages = {R.id.event_lucky_draw, R.id.event_my_gif, R.id.event_my_mission,
                R.id.my_invited, R.id.my_team, R.id.my_invitor};
        String[] targets = {"luckyDraw", "myGif", "myMission", "myInviteCode", "myTeam", "myInvitor"};
        for (int i = 0; i < pages.length; i++) {
            main.findViewById(pages[i]).performClick();
            Intent intent = shadow.getNextStartedActivity();
            // The first three pages open EventActivity and the last three SocialActivity, each
            // with a targetFragment naming the page.
            assertEquals((i < 3 ? EventActivity.class : SocialActivity.class).getName(), intent.getComponent().getClassName());
            assertEquals(targets[i], intent.getStringExtra("targetFragment"));
        }
        int[] buttons = {R.id.create_vip_btn, R.id.switch_btn};
        String[] accountPages = {"recharge", "changeAccount"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            // Both buttons start AccountManagerActivity for result with request code 13.
            assertEquals(13, started.requestCode);
            assertEquals(AccountManagerActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(accountPages[i], started.intent.getStringExtra("targetFragment"));
        }
    }

    @Test
    public void vipLabelOnlyForAMemberMadeVipByTheTest() throws Exception {
        // Made VIP before the tab opens, so the first reply already carries it.
        Accounts.setVip(mUser, true);
        MainActivity main = profileTab();
        TestSupport.waitFor(() -> "等级：VIP会员".equals(text(main, R.id.account_level)));
        // For a VIP member the button that opens VIP is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.create_vip_btn).getVisibility());
    }

    @Test
    public void aClosedProfileTabNeitherBlinksNorHearsReplies() throws Exception {
        Accounts.setVip(mUser, true);
        TextView level = profileTab().findViewById(R.id.account_level);
        TestSupport.waitFor(() -> "等级：VIP会员".equals(level.getText().toString()));
        // Back to the tab (member/info asked again), then closed before the reply.
        mMain.pause().resume().pause().stop().destroy();
        // This profile change comes after destruction, and it must not reach the closed tab.
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname("老王");
        V2TIMManager.getInstance().setSelfInfo(info, null);
        // The real sleep lets replies from other threads arrive; idling the looper then runs
        // whatever they posted.
        Thread.sleep(400);
        ShadowLooper.idleMainLooper();
        // No blink from then on (a tick under way as it closed has passed by now).
        level.setTextColor(Color.BLUE);
        // A second wait of the same length: a label still blinking would have changed the blue
        // colour by now.
        Thread.sleep(400);
        ShadowLooper.idleMainLooper();
        assertEquals(Color.BLUE, level.getCurrentTextColor());
    }

    @Test
    public void smsInvitationWithoutThePermissionLeadsToTheAppsSettings() throws Exception {
        MainActivity main = profileTab();
        main.findViewById(R.id.sms_invited).performClick();
        // Without the permission, the first click starts the system permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        ProfileSteps.tapInDialog("去设置");
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // 去设置 opens this app's details page in the settings.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    @Test
    public void signOutAfterConfirmingClearsTheTokenAndOpensSignIn() throws Exception {
        MainActivity main = profileTab();
        main.findViewById(R.id.logout_btn).performClick();
        ProfileSteps.tapInDialog("确定");
        // The IM logout finishing marks the sign-out as done.
        TestSupport.waitFor(() -> V2TIMManager.getInstance().getLoginUser() == null);
        assertEquals("", UserInfo.getInstance().getToken());
        // The local token is emptied and auto-login is switched off.
        assertFalse(UserInfo.getInstance().isAutoLogin());
        assertTrue(main.isFinishing());
        LoginForDevActivity login = ProfileSteps.followApp(LoginForDevActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("logout", false));
    }

    @Test
    public void anotherPhoneSignedInAfterSignOutIsAskedToBindItsOwnInviter() throws Exception {
        // The first member has an inviter, so its SocialActivity shows the has-inviter layout.
        Profile.bindParent(mUser, Accounts.register("13900000001").username);
        MainActivity main = profileTab();
        main.findViewById(R.id.my_invitor).performClick();
        SocialActivity first = ProfileSteps.follow(main, SocialActivity.class);
        TestSupport.waitFor(() -> first.findViewById(R.id.has_invitor_layout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.logout_btn).performClick();
        ProfileSteps.tapInDialog("确定");
        TestSupport.waitFor(main::isFinishing);

        LoginForDevActivity login = ProfileSteps.followApp(LoginForDevActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000002");
        // A second phone signs in on the same device after the sign-out.
        login.findViewById(R.id.login_btn).performClick();
        TestSupport.waitFor(login::isFinishing);
        MainActivity second = ProfileSteps.follow(login, MainActivity.class);
        second.findViewById(R.id.tab_profile).performClick();
        TestSupport.waitFor(() -> second.findViewById(R.id.my_invitor) != null);
        second.findViewById(R.id.my_invitor).performClick();
        SocialActivity social = ProfileSteps.follow(second, SocialActivity.class);
        // The second member has no inviter, so no_invitor_layout shows and nothing of the first
        // member's binding remains.
        TestSupport.waitFor(() -> social.findViewById(R.id.no_invitor_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void privacyRowsOpenTheAgreementAndThePolicy() {
        MyPrivacyActivity privacy = Robolectric.buildActivity(MyPrivacyActivity.class).setup().get();
        // Each row starts an activity whose data is its page on the H5 host.
        privacy.findViewById(R.id.privacy_agreement).performClick();
        assertEquals("https://h5-site.example/assertion/app_user.html", shadowOf(privacy).getNextStartedActivity().getDataString());
        privacy.findViewById(R.id.privacy_policy).performClick();
        Intent policy = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://h5-site.example/assertion/app_privacy.html", policy.getDataString());
    }

    /** The phone's contacts as the picker's provider answers them: one number. */
    public static class Contacts extends TestSupport.QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets one row holding only the number column, whatever the URI or
            // projection.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"138 0000 0002"});
            return cursor;
        }
    }

    @Test
    public void smsInvitationGoesToThePickedNumberWithTheShareLink() throws Exception {
        ProfileSteps.grantFilePermissions();
        // Registers the provider under the contacts authority, so the picked URI below resolves to
        // it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        MainActivity main = profileTab();
        main.findViewById(R.id.sms_invited).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The pick is started for result with request code 11.
        assertEquals(11, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Removes the pick from the queue of plain started activities, so the peek below waits for
        // the SMS intent only.
        shadowOf(main).getNextStartedActivity();

        Uri contact = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1");
        // Any phone row URI will do, since the provider returns its one number for every query.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The spaces in 138 0000 0002 are stripped for the smsto address.
        assertEquals("smsto:13800000002", sms.getDataString());
        // The body ends with the invite link, which carries the member's username.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").endsWith("https://h5-site.example/#/pages/invite/index?invite=" + mUser.username));
    }
}
