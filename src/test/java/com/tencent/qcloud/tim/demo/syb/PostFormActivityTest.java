/*
 * Exercises PostFormActivity from validation to a stored post. setUp starts a fresh backend, signs
 * in and gives the profile a position and brand; open builds the form for category 1, kind 0, and
 * waits for its rows, fillRequired sets title, industry and area, and publish taps the title bar's
 * right button and returns the newest toast. The tests check, in turn, the field named by the
 * first failed check, the VIP gate, a picture that cannot be saved, and a full publish that
 * reaches the backend and the feed's own-posts tab.
 */
package com.tencent.qcloud.tim.demo.syb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.account.AccountManagerActivity;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tim.demo.utils.TipsUtils;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.Accounts;
import backend.Files;
import backend.Syb;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class PostFormActivityTest {
    /**
     * The signed-in backend account, kept so a test can turn on VIP for that same account.
     */
    private User mMe;
    private PostFormActivity mForm;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        mMe = TestSupport.signIn("13800000001");
        UserInfo.getInstance().setPosition("经理");
        UserInfo.getInstance().setBrand("甜甜");
        Infos.loadData();
    }

    /**
     * Kept out of setUp because some tests change the profile or the storage before the form is
     * built.
     */
    private void open() throws Exception {
        Intent intent = new Intent().putExtra("cate", 1).putExtra("selectedSubCate", 0);
        mForm = Robolectric.buildActivity(PostFormActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> Infos.formRow(mForm, "images") != null);
    }

    /**
     * Only the fields the checks require for this category; after this a publish can fail only on
     * gates outside the form.
     */
    private void fillRequired() {
        Infos.formRow(mForm, "title").setValue("奶茶店加盟");
        Infos.pick("industryName", "餐饮");
        Infos.pick("area_id", "5|501");
    }

    private String publish() {
        // Resetting first means a null result says the publish showed no toast at all, as the VIP
        // test expects.
        ShadowToast.reset();
        ((TitleBarLayout) mForm.findViewById(R.id.post_form_title_bar)).getRightGroup().performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aMissingRequiredFieldIsNamed() throws Exception {
        // Cleared before the form is built, so the brand check fails right after the title.
        UserInfo.getInstance().setBrand("");
        open();
        assertEquals("请填写标题", publish());
        Infos.formRow(mForm, "title").setValue("奶茶店加盟");
        assertEquals("请填写品牌", publish());
        // The brand screen announces a new brand; the title row takes it.
        Map<String, Object> brand = new HashMap<>();
        brand.put("brand", "甜甜");
        // The form listens for this event key, sub key and brand map; once it arrives the brand
        // check passes and industry is named next.
        com.tencent.qcloud.tuicore.TUICore.notifyEvent("on_brand_change", "onBrandChange", brand);
        assertEquals("请填写所属行业", publish());
    }

    @Test
    public void aMemberWhoIsNotVipIsStoppedByTheGate() throws Exception {
        open();
        fillRequired();
        // The gate is shown as a dialog, not a toast, so publish returns null.
        assertNull(publish());
        assertNotNull(Infos.inDialog("请先开通VIP会员"));
        Infos.inDialog("确定").performClick();
        // The recharge screen is started from the application context, so the intent is read from
        // the application's shadow.
        Intent recharge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountManagerActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("recharge", recharge.getStringExtra("targetFragment"));
        // Nothing was stored and the title bar is clickable again, so another publish can follow
        // the gate.
        assertNull(Syb.stored(1));
        assertTrue(((TitleBarLayout) mForm.findViewById(R.id.post_form_title_bar)).isClickable());
        // The loading dialog shown during publish is dismissed before the test ends.
        TipsUtils.dismissLoadingDialog();
    }

    @Test
    public void aPictureThatCannotBeStoredForUploadIsReported() throws Exception {
        open();
        // A file holds the name of the folder the picture is written to.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "syb_dir").createNewFile());
        ViewGroup pictures = Infos.pickPicture(mForm);
        assertEquals("上传图片失败", ShadowToast.getTextOfLatestToast());
        // The slot is freed: no spinner is left on it.
        assertEquals(View.GONE, pictures.getChildAt(0).findViewById(R.id.upload_loading_view).getVisibility());
    }

    @Test
    public void aVipPublishUploadsItsPictureAndIsListedAsMine() throws Exception {
        // The backend account and the local profile are both marked VIP so the gate lets this
        // publish through.
        Accounts.setVip(mMe, true);
        UserInfo.getInstance().setVipState(1);
        open();
        fillRequired();

        // A picture from the gallery: compressed, uploaded, then its URL is in the slot.
        ViewGroup pictures = Infos.pickPicture(mForm);
        // The slot list has two children once the picture's upload has finished.
        TestSupport.waitFor(() -> pictures.getChildCount() == 2);

        ShadowToast.reset();
        publish();
        // The success toast marks the server's answer to the asynchronous publish, after which the
        // form finishes.
        TestSupport.waitFor(() -> "发布项目成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mForm.isFinishing());
        // Syb.stored reads the backend record with id 1, the first info stored in this fresh
        // backend.
        Map<String, String> stored = Syb.stored(1);
        assertEquals("奶茶店加盟", stored.get("title"));
        // The brand comes from the profile set in setUp, not from a field filled here.
        assertEquals("甜甜", stored.get("brand"));
        assertEquals("5|501", stored.get("area_id"));
        String image = stored.get("images");
        assertTrue(image.startsWith("https://images.example/"));
        // The picture is served back at the URL the app stored.
        assertArrayEquals(Files.stored(image.substring("https://images.example/".length())), TestSupport.fetch(image));

        // Another user's category-3 info, so the own-posts tab has a row to leave out.
        Infos.store(Accounts.register("13900000001"), 3, "公交广告位", "1|101", "互联网");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.id_nv_recycler_view);
        // Two rows and a wired post button mean the main screen has loaded before its tab is
        // tapped.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2
                && main.findViewById(R.id.post_project_btn).hasOnClickListeners());
        Infos.childWithText(main.findViewById(R.id.nav_indicator_container), "我发布的").performClick();
        TestSupport.waitFor(() -> Infos.titles(list).equals(Arrays.asList("奶茶店加盟")));
    }
}
