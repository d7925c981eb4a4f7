/*
 * Robolectric tests of JingDongExchangeActivity. The activity opens with category tabs and a first
 * page of two goods. A tapped good starts an activity whose data is LINK filled with the member's
 * uid, and an install hint toast shows only while no matching package is installed. Every test
 * builds the activity through its full lifecycle with setup() and reads pages through the
 * ShopTests helpers. Further tests check that refresh and load-more never duplicate goods, that a
 * page fragment whose view is rebuilt still lists its goods, and that a refused token clears the
 * stored token and starts LoginForDevActivity.
 */
package com.tencent.qcloud.tim.demo.shoppingmall.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.login.LoginForDevActivity;
import com.tencent.qcloud.tim.demo.shoppingmall.ShopTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class JingDongExchangeActivityTest {
    /**
     * Template of the expected link; its single %d is filled by String.format with the signed-in
     * member's uid, so any other uid or character fails both link assertions.
     */
    private static final String LINK = "openApp.jdMobile://virtual?params="
            + "{\"category\":\"jump\",\"des\":\"getCoupon\",\"url\":\"https://mall-api.example/jd/goods?goods_id=2001&uid=%d\"}";
    /**
     * The member signed in by setUp; only its uid is used, inside the expected links.
     */
    private User user;

    @Before
    public void setUp() throws Exception {
        // freshBackend runs before signIn in every test, so the member is registered against the
        // same starting state each time.
        TestSupport.freshBackend();
        user = TestSupport.signIn("13800000001");
    }

    @Test
    public void categoriesAreTabsAndATappedGoodOpensTheJdApp() throws Exception {
        JingDongExchangeActivity activity = Robolectric.buildActivity(JingDongExchangeActivity.class).setup().get();
        View page = ShopTests.firstPage(activity);
        // The tab strip is searched for the label rather than a position, so the check holds
        // however many categories are shown.
        assertNotNull(TestSupport.findText(activity.findViewById(R.id.shop_mall_jd_indicator), "热销爆品"));
        assertEquals(2, ShopTests.goodsCount(page));

        ContactsScreens.clickText(page, "纸巾 24包");
        // nextStarted gives the intent the tap started; comparing its whole data string checks the
        // goods id and the uid together.
        assertEquals(String.format(LINK, user.uid), ContactsScreens.nextStarted(activity).getDataString());
        // No package was installed in this test, so the install hint is expected after the link
        // was started.
        assertEquals("请先安装京东App", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPullDownThenLoadingMoreShowsEachGoodOnce() throws Exception {
        JingDongExchangeActivity activity = Robolectric.buildActivity(JingDongExchangeActivity.class).setup().get();
        View page = ShopTests.firstPage(activity);
        // Refresh first, then load more; the count must still be 2, so a refresh that appended or
        // a load-more that repeated the first page would fail.
        ShopTests.pull(page, true);
        ShopTests.pull(page, false);
        assertEquals(2, ShopTests.goodsCount(page));
    }

    @Test
    public void aPageWhoseViewIsMadeAgainShowsItsGoods() throws Exception {
        JingDongExchangeActivity activity = Robolectric.buildActivity(JingDongExchangeActivity.class).setup().get();
        ShopTests.firstPage(activity);
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        // commitNow detaches synchronously and destroys the fragment's view; the attach then makes
        // a new view, which is why the assertion reads page.getView() again.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(2, ShopTests.goodsCount(page.getView()));
    }

    @Test
    public void anInstalledJdAppGetsNoInstallHint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo jd = new PackageInfo();
        jd.packageName = "com.jingdong.app.mall";
        // The package is installed with the shadow package manager before the activity is built,
        // so the tap finds it present.
        shadowOf(app.getPackageManager()).installPackage(jd);
        JingDongExchangeActivity activity = Robolectric.buildActivity(JingDongExchangeActivity.class).setup().get();

        ContactsScreens.clickText(ShopTests.firstPage(activity), "纸巾 24包");
        assertEquals(String.format(LINK, user.uid), ContactsScreens.nextStarted(activity).getDataString());
        // assertNull passes only if no toast at all was shown in this test, not merely no install
        // hint.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedSignInSendsTheMemberToSignIn() throws Exception {
        // Set before the activity is built, so its first request already carries the expired
        // token.
        UserInfo.getInstance().setToken("expired");
        Robolectric.buildActivity(JingDongExchangeActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        // The refusal arrives asynchronously; waitFor polls until some toast exists before its
        // text is compared.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("数据异常,请重新登录一下!", ShadowToast.getTextOfLatestToast());
        // An empty token after the refusal shows the expired one was cleared, not kept.
        assertEquals("", UserInfo.getInstance().getToken());
        assertEquals(LoginForDevActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
