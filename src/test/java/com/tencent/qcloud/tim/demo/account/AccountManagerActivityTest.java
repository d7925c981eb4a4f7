/*
 * Robolectric tests of the account manager screen. They cover binding a second phone by SMS code
 * and switching to it, input checks, the recharge and signing pages, picking a number from a grid,
 * and loading more. Each test starts from a reset backend with one member signed in, drives the
 * screen by clicks and typed text, and waits for toasts or view changes, since replies come back
 * on other threads. The tests read codes and set VIP state directly through the backend's Accounts
 * and UserCollection to steer what the screen receives.
 */
package com.tencent.qcloud.tim.demo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.adapter.AccountGridAdapter;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tim.demo.profile.EditProfileActivity;
import com.tencent.qcloud.tim.demo.profile.ProfileSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.User;
import backend.UserCollection;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {
    /**
     * The member signed in by setUp; tests compare its backend record with what the screen
     * changed.
     */
    private User mUser;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        mUser = TestSupport.signIn("13800000001");
        // mSelectedItemId is static, so a choice made in one test would otherwise carry into the
        // next.
        AccountGridAdapter.mSelectedItemId = 0;
    }

    /** The manager opened as the app opens it: a page by targetFragment, or type 3 for Alipay. */
    private static AccountManagerActivity manager(String target, int type) {
        // Both extras are always set: targetFragment picks a page by name and type picks one by
        // number, null or 0 when unused.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountManagerActivity.class);
        intent.putExtra("targetFragment", target);
        intent.putExtra("type", type);
        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return manager;
    }

    private static int page(AccountManagerActivity manager) {
        return ((ViewPager2) manager.findViewById(R.id.account_manager_main_pager)).getCurrentItem();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Replies that toast arrive later, so this polls instead of reading the latest toast once.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Binds phone's account to the member through the form: the code sent, typed and submitted. */
    private static void bind(Activity manager, String phone) throws InterruptedException {
        // The send-code toast is awaited before lastCode is read, so the code typed is the one
        // this request sent.
        manager.findViewById(R.id.add_account).performClick();
        type(manager, R.id.login_mobile, phone);
        manager.findViewById(R.id.btn_send_code).performClick();
        waitForToast("验证码发送成功");
        type(manager, R.id.login_code, UserCollection.lastCode(phone));
        manager.findViewById(R.id.add_account_submit).performClick();
        waitForToast("绑定成功");
    }

    @Test
    public void bindANewPhoneWithItsSmsCodeThenSwitchToIt() throws Exception {
        // Kept as a controller because the result below recreates MainActivity, after which
        // start.get() returns the new instance.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = start.get();
        main.findViewById(R.id.tab_profile).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.switch_btn) != null);
        main.findViewById(R.id.switch_btn).performClick();
        // The manager is started for a result, so its result can be handed back to this
        // MainActivity.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class, started.intent).setup().get();
        LinearLayout accounts = manager.findViewById(R.id.account_list_container);
        // One row before binding: the signed-in member's own account.
        TestSupport.waitFor(() -> accounts.getChildCount() == 1);

        bind(manager, "13900000002");
        User bound = Accounts.byPhone("13900000002");
        TestSupport.waitFor(() -> accounts.getChildCount() == 2);
        // Row 1 is the bound account, labelled with the prefix and its username.
        assertEquals("事业号" + bound.username, ((TextView) accounts.getChildAt(1).findViewById(R.id.account_info)).getText());

        // A share URL is set so that the switch can be seen to clear it to an empty string.
        UserInfo.getInstance().setShareURL("https://h5-site.example/#/pages/invite/index?invite=" + mUser.username);
        accounts.getChildAt(1).performClick();
        TestSupport.waitFor(manager::isFinishing);
        assertEquals("", UserInfo.getInstance().getShareURL());
        // The manager's result code 13 is later handed back to MainActivity unchanged.
        assertEquals(13, shadowOf(manager).getResultCode());
        assertEquals(bound.username, UserInfo.getInstance().getUserName());
        assertEquals(bound.username, V2TIMManager.getInstance().getLoginUser());

        // Back in MainActivity the tabs are built again for the account now signed in.
        shadowOf(main).receiveResult(started.intent, 13, shadowOf(manager).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The result made MainActivity rebuild itself, so the controller now holds an instance
        // other than main.
        assertNotEquals(main, start.get());
        start.get().findViewById(R.id.tab_profile).performClick();
        // The new profile tab shows the switched account's ID; the test waits for it because the
        // profile loads from a reply.
        TestSupport.waitFor(() -> ("ID：" + bound.username).equals(
                ((TextView) start.get().findViewById(R.id.self_account)).getText().toString()));
    }

    @Test
    public void aSwitchEndingAfterTheScreenClosedSignsInQuietly() throws Exception {
        ActivityController<AccountManagerActivity> controller = Robolectric.buildActivity(AccountManagerActivity.class).setup();
        LinearLayout accounts = controller.get().findViewById(R.id.account_list_container);
        bind(controller.get(), "13900000002");
        TestSupport.waitFor(() -> accounts.getChildCount() == 2);
        // Closed as soon as the account is tapped: the switch ends without the screen.
        accounts.getChildAt(1).performClick();
        // Pause, stop and destroy come right after the tap, while the switch is still under way.
        controller.pause().stop().destroy();
        User bound = Accounts.byPhone("13900000002");
        // The IM login still moves to the bound account, with no screen left to report to.
        TestSupport.waitFor(() -> bound.username.equals(V2TIMManager.getInstance().getLoginUser()));
        ShadowLooper.idleMainLooper(); // the chat sign-in's answer
    }

    @Test
    public void bindingNeedsAPhoneAndTheCodeThatWasSent() throws Exception {
        AccountManagerActivity manager = manager("changeAccount", 0);
        manager.findViewById(R.id.add_account).performClick();
        manager.findViewById(R.id.btn_send_code).performClick();
        // Sending with no phone and submitting with no phone give the same toast; only once a
        // phone is typed does submit check for a code.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        manager.findViewById(R.id.add_account_submit).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(manager, R.id.login_mobile, "13900000002");
        manager.findViewById(R.id.add_account_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        manager.findViewById(R.id.btn_send_code).performClick();
        waitForToast("验证码发送成功");
        String sent = UserCollection.lastCode("13900000002");
        // Types a code certain to differ from the one sent: 000001 if 000000 was sent, otherwise
        // 000000.
        type(manager, R.id.login_code, sent.equals("000000") ? "000001" : "000000");
        manager.findViewById(R.id.add_account_submit).performClick();
        waitForToast("验证码错误");
        // A refused code leaves no account for that phone on the backend.
        assertNull(Accounts.byPhone("13900000002"));
    }

    @Test
    public void rechargeGoesToAlipayUnlessAlreadyVipAndShowsItsAgreements() throws Exception {
        AccountManagerActivity manager = manager("recharge", 0);
        // recharge opens page index 2, and each agreement link starts a view intent carrying its
        // page's URL.
        assertEquals(2, page(manager));
        manager.findViewById(R.id.recharge_member_agreement).performClick();
        assertEquals("https://pages.example/assertion/renewals.html", shadowOf(manager).getNextStartedActivity().getDataString());
        manager.findViewById(R.id.recharge_member_relieve).performClick();
        assertEquals("https://pages.example/assertion/relieve.html", shadowOf(manager).getNextStartedActivity().getDataString());
        manager.findViewById(R.id.recharge_btn).performClick();
        // For a member who is not VIP, the recharge button moves to page index 3.
        assertEquals(3, page(manager));

        // VIP is set only in UserInfo here, and a new manager reads it: the button toasts and page
        // 2 stays.
        UserInfo.getInstance().setVipState(1);
        AccountManagerActivity vip = manager("recharge", 0);
        vip.findViewById(R.id.recharge_btn).performClick();
        assertEquals("您已经是VIP会员", ShadowToast.getTextOfLatestToast());
        assertEquals(2, page(vip));
    }

    @Test
    public void alipaySigningOpensTheBrowserAndBillingStaysUnpaid() throws Exception {
        // No targetFragment and type 3: page index 3 opens directly.
        AccountManagerActivity manager = manager(null, 3);
        assertEquals(3, page(manager));
        manager.findViewById(R.id.zfb_recharge_btn).performClick();
        // The browser intent starts only after a reply, so it is awaited and then consumed.
        TestSupport.waitFor(() -> shadowOf(manager).peekNextStartedActivity() != null);
        Intent browser = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://pages.example/alipay/sign?sid="));

        // The dialog's verify button, with the backend still showing no VIP, gives the unpaid
        // toast and leaves the screen open.
        ProfileSteps.tapInDialog("开始验证");
        waitForToast("尚未查询到支付记录，请再试一次");
        assertEquals(0, mUser.vipStatus);
        assertFalse(manager.isFinishing());

        // A signing under way: edit profile offers how to relieve it.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // While the signing is under way, a new EditProfileActivity shows how_to_relieve once its
        // reply arrives.
        TestSupport.waitFor(() -> edit.findViewById(R.id.how_to_relieve).getVisibility() == View.VISIBLE);

        // Marking the member VIP on the backend lets the same verify step succeed and close the
        // manager.
        Accounts.setVip(mUser, true);
        ProfileSteps.tapInDialog("开始验证");
        waitForToast("您已开通VIP会员");
        assertTrue(manager.isFinishing());
    }

    @Test
    public void aVipPicksANiceNumberFromTheMainEntry() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileSteps.findText(main.findViewById(R.id.main_entries), "开通VIP账号").performClick();
        AccountManagerActivity manager = ProfileSteps.follow(main, AccountManagerActivity.class);
        ShadowLooper.idleMainLooper();
        // Opened from the MainActivity entry, the manager lands on page index 1, whose grid fills
        // with 12 numbers.
        assertEquals(1, page(manager));
        GridView grid = manager.findViewById(R.id.account_grid_view);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 12);

        manager.findViewById(R.id.create_account_btn).performClick();
        // Creating with nothing picked toasts at once, with no wait.
        assertEquals("请选择一个靓号进行开通", ShadowToast.getTextOfLatestToast());
        // getView(3, null, grid) builds a fresh cell for position 3, and tapping its background
        // picks the number that the later create uses.
        View cell = grid.getAdapter().getView(3, null, grid);
        String number = ((TextView) cell.findViewById(R.id.account_item_title)).getText().toString();
        cell.findViewById(R.id.account_item_bg).performClick();
        manager.findViewById(R.id.create_account_btn).performClick();
        // A member who is not VIP is refused; after setVip the same create succeeds and stores the
        // number on both the backend record and UserInfo.
        waitForToast("开通VIP会员后才能开通靓号");

        Accounts.setVip(mUser, true);
        manager.findViewById(R.id.create_account_btn).performClick();
        waitForToast("VIP靓号开通成功");
        assertTrue(manager.isFinishing());
        assertEquals(number, mUser.vipUsername);
        assertEquals(number, UserInfo.getInstance().getVIPUserName());
    }

    @Test
    public void moreShowsAnotherBatchOfFreeNumbers() throws Exception {
        AccountManagerActivity manager = manager("selectAccount", 0);
        GridView grid = manager.findViewById(R.id.account_grid_view);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 12);
        // The first item is kept to see a new batch replace it; the new batch's first id must also
        // differ.
        Object first = grid.getAdapter().getItem(0);
        manager.findViewById(R.id.more_account_btn).performClick();
        TestSupport.waitFor(() -> grid.getAdapter().getItem(0) != first);
        assertNotEquals(((com.tencent.qcloud.tim.demo.bean.AccountItem) first).id,
                ((com.tencent.qcloud.tim.demo.bean.AccountItem) grid.getAdapter().getItem(0)).id);

        // A double tap asks for two batches at once; no loading is left open.
        manager.findViewById(R.id.more_account_btn).performClick();
        manager.findViewById(R.id.more_account_btn).performClick();
        // Times out if any dialog shown during the two loads is still open.
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
