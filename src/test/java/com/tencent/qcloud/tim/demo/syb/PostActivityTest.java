package com.tencent.qcloud.tim.demo.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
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

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {
    private PostActivity mPost;
    private ViewGroup mCates;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        // The member's chat profile has its nickname too; the 我的 page, built with the other tabs, copies it.
        V2TIMUserFullInfo profile = new V2TIMUserFullInfo();
        profile.setNickname(TestSupport.signIn("13800000001").nickname);
        V2TIMManager.getInstance().setSelfInfo(profile, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> main.findViewById(R.id.post_project_btn).hasOnClickListeners());
        main.findViewById(R.id.post_project_btn).performClick();
        Intent post = shadowOf(main).getNextStartedActivity();
        mPost = Robolectric.buildActivity(PostActivity.class, post).setup().get();
        mCates = mPost.findViewById(R.id.post_cate_list);
        TestSupport.waitFor(() -> mCates.getChildCount() == 3);
    }

    @Test
    public void anIncompleteProfileIsSentToEditItFirst() {
        Infos.childWithText(mCates, "招商加盟").performClick();
        assertEquals("未设置工作职位", ShadowToast.getTextOfLatestToast());
        assertNotNull(Infos.inDialog("请先完善个人信息"));
        assertNull(shadowOf(mPost).getNextStartedActivity());

        UserInfo.getInstance().setPosition("经理");
        Infos.childWithText(mCates, "招商加盟").performClick();
        assertEquals("未设置职业品牌", ShadowToast.getTextOfLatestToast());
        UserInfo.getInstance().setBrand("甜甜");
        UserInfo.getInstance().setUserType(1);
        Infos.childWithText(mCates, "招商加盟").performClick();
        assertEquals("未设置公司名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mPost).getNextStartedActivity());
    }

    @Test
    public void aCategoryOpensItsFormAndOneWithTwoKindsAsksWhichFirst() {
        UserInfo.getInstance().setPosition("经理");
        UserInfo.getInstance().setBrand("甜甜");

        Infos.childWithText(mCates, "招商加盟").performClick();
        Intent form = shadowOf(mPost).getNextStartedActivity();
        assertEquals(PostFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(1, form.getIntExtra("cate", 0));

        Infos.childWithText(mCates, "供应采购").performClick();
        Infos.inDialog("我要采购").performClick();
        form = shadowOf(mPost).getNextStartedActivity();
        assertEquals(2, form.getIntExtra("cate", 0));
        assertEquals(1, form.getIntExtra("selectedSubCate", 0));
    }
}
