/*
 * Tests the account screens against a fresh backend member with a balance of 150.00 and 300
 * points. The account screen shows both once member/info answers. Account deletion is refused for
 * an unknown token and then succeeds with the real one. Withdrawal checks its inputs and lowers
 * the balance, and the points shop loads its web page with the JavaScript bridge. Tests wait on
 * toasts, dialogs and finishing because the requests answer asynchronously.
 */
package com.tencent.qcloud.tim.demo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.JSToJAVA;
import com.tencent.qcloud.tim.demo.component.MyWebViewClient;
import com.tencent.qcloud.tim.demo.login.LoginForDevActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {
    private User mUser;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        mUser = TestSupport.signIn("13800000001");
        // Set before any screen opens, so the first member/info reply carries these values.
        mUser.money = "150.00";
        mUser.point = 300;
    }

    /** My account, once member/info has answered. */
    private MyAccountActivity account() throws Exception {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // The balance label reaching 150.00 shows that member/info has answered.
        TestSupport.waitFor(() -> "150.00".equals(text(account, R.id.my_change)));
        return account;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void fill(ExchangeActivity exchange, String amount, String account, String name) {
        ((EditText) exchange.findViewById(R.id.et_amount)).setText(amount);
        ((EditText) exchange.findViewById(R.id.et_ali_account)).setText(account);
        ((EditText) exchange.findViewById(R.id.et_account_name)).setText(name);
        // Every call submits, so each fill ends in one request or in one validation toast.
        exchange.findViewById(R.id.exchange_btn).performClick();
    }

    @Test
    public void accountShowsBalanceAndPointsAndDeletionRemovesTheMember() throws Exception {
        MyAccountActivity account = account();
        assertEquals("300", text(account, R.id.my_points));

        // Refused for a token the server no longer knows: the loading closes and the account stays.
        String token = UserInfo.getInstance().getToken();
        UserInfo.getInstance().setToken("expired");
        account.findViewById(R.id.platform_log_off).performClick();
        // Confirms the deletion in the dialog; with the expired token the server refuses it.
        ProfileSteps.tapInDialog("确定");
        // The loading dialog closing marks the refused reply.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(account.isFinishing());
        UserInfo.getInstance().setToken(token);

        account.findViewById(R.id.platform_log_off).performClick();
        ProfileSteps.tapInDialog("确定");
        // Confirmed with the valid token: the member is gone, the local token is empty and the
        // sign-in screen opens with logout set.
        TestSupport.waitFor(account::isFinishing);
        assertNull(Accounts.byPhone("13800000001"));
        assertEquals("", UserInfo.getInstance().getToken());
        assertTrue(ProfileSteps.followApp(LoginForDevActivity.class).getIntent().getBooleanExtra("logout", false));
    }

    @Test
    public void withdrawLowersTheBalanceTheStandInHolds() throws Exception {
        MyAccountActivity account = account();
        account.findViewById(R.id.exchange_cash_btn).performClick();
        ExchangeActivity exchange = ProfileSteps.follow(account, ExchangeActivity.class);
        assertEquals("可提现金额:150.00元", text(exchange, R.id.tv_amount));

        fill(exchange, "50", "13800000009", "张三");
        // The amount cleared while the request is on its way.
        ((EditText) exchange.findViewById(R.id.et_amount)).setText("");
        // The success toast still comes because the request already holds the 50 taken at the
        // click.
        TestSupport.waitFor(() -> "提现成功,即将到账!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100.00", mUser.money);
        // The label now shows 100.0, formatted differently from the server's 100.00.
        assertEquals("可提现金额:100.0元", text(exchange, R.id.tv_amount));
    }

    @Test
    public void withdrawChecksAccountNameAndBalance() throws Exception {
        // Called only so that member/info has answered before the exchange screen opens.
        account();
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        exchange.findViewById(R.id.tv_take_all).performClick();
        // Take-all fills in 100, not the 150.00 balance, and a toast says why.
        assertEquals("当日当次最多可提现100元!", ShadowToast.getTextOfLatestToast());
        assertEquals("100", ((EditText) exchange.findViewById(R.id.et_amount)).getText().toString());

        // An account with a letter in it fails the digits check.
        fill(exchange, "50", "13800a", "张三");
        assertEquals("支付宝账号只能为数字!", ShadowToast.getTextOfLatestToast());
        // A Latin name fails the Chinese-name check.
        fill(exchange, "50", "13800000009", "Tom");
        assertEquals("请输入实名制收款人姓名中文!", ShadowToast.getTextOfLatestToast());

        // The balance is lowered below the 50 asked, so the server refuses and leaves it at 30.00.
        mUser.money = "30.00";
        fill(exchange, "50", "13800000009", "张三");
        TestSupport.waitFor(() -> "提现失败:余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("30.00", mUser.money);
    }

    @Test
    public void pointsShopShowsThePageWithTheBridge() throws Exception {
        MyAccountActivity account = account();
        account.findViewById(R.id.exchange_points_btn).performClick();
        PointsShopActivity shop = ProfileSteps.follow(account, PointsShopActivity.class);
        WebView web = shop.findViewById(R.id.ps_web_view);
        // The page loads from the H5 host with the points path.
        assertEquals("https://h5-site.example/#/pages/score/index", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("bridgeObj") instanceof JSToJAVA);
        assertTrue(shadowOf(web).getWebViewClient() instanceof MyWebViewClient);
        // The bridge carries the signed-in token to the page.
        assertEquals(UserInfo.getInstance().getToken(), ((JSToJAVA) shadowOf(web).getJavascriptInterface("bridgeObj")).getToken());
    }
}
