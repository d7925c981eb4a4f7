/*
 * Checks the developer sign-in screen. A start without a session sends MainActivity to it; a phone
 * number signs in through the backend and returns to MainActivity; an empty number is refused on
 * the spot. After sign-in, the same username must be in UserInfo and in the IM SDK's login state,
 * and the next MainActivity must then show its tab bar.
 */
package com.tencent.qcloud.tim.demo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;

@RunWith(RobolectricTestRunner.class)
public class LoginForDevActivityTest {

    @Before
    public void setUp() throws Exception {
        // No one is signed in here, so each test starts without a session.
        TestSupport.freshBackend();
    }

    @Test
    public void signInFromTheStartOpensMainActivity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a session, MainActivity finishes at once and starts the sign-in screen.
        assertTrue(main.isFinishing());
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginForDevActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginForDevActivity login = Robolectric.buildActivity(LoginForDevActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        login.findViewById(R.id.login_btn).performClick();
        // The request runs asynchronously, and the screen finishes only once it has succeeded.
        TestSupport.waitFor(login::isFinishing);

        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The backend assigns the username, so it is looked up by phone rather than assumed.
        String username = Accounts.byPhone("13800000001").username;
        assertEquals(username, UserInfo.getInstance().getUserName());
        assertEquals(username, V2TIMManager.getInstance().getLoginUser());
        assertTrue(Robolectric.buildActivity(MainActivity.class, toMain).setup().get().findViewById(R.id.main_tab_bar) != null);
    }

    @Test
    public void emptyPhoneIsRefusedWithoutARequest() throws Exception {
        LoginForDevActivity login = Robolectric.buildActivity(LoginForDevActivity.class).setup().get();
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // A short pause gives any request that was sent time to store a token before the null
        // check.
        Thread.sleep(200);
        assertNull(UserInfo.getInstance().getToken());
        assertTrue(!login.isFinishing());
    }
}
