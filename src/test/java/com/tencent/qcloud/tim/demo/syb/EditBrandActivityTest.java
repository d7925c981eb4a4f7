/*
 * Robolectric tests of EditBrandActivity, reached from the brand control of a PostFormActivity
 * publish form. setUp waits for Infos.loadData, opens the form, waits for its title row, opens the
 * brand screen from that row's brand control and keeps the input of the brand screen's first row.
 * One test enters a brand, picks the first industry through SelectMultiplyDataActivity and saves.
 * It then checks the brand reached the member, UserInfo and the form still open underneath. The
 * other test checks the three refusals in the order the screen makes them.
 */
package com.tencent.qcloud.tim.demo.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.projectForm.form.FormTitleLayout;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class EditBrandActivityTest {
    /**
     * The member whose stored brand and industry the save must change.
     */
    private User mMe;
    private PostFormActivity mForm;
    private EditBrandActivity mBrand;
    /**
     * Input of the brand screen's first row, where each test types the brand name.
     */
    private EditText mBrandInput;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        mMe = TestSupport.signIn("13800000001");
        Infos.loadData();
        // The publish form's brand opens the brand screen.
        mForm = Robolectric.buildActivity(PostFormActivity.class, new Intent().putExtra("cate", 1)).setup().get();
        // The brand control clicked next lives in the title row, so that row must exist first.
        TestSupport.waitFor(() -> Infos.formRow(mForm, "title") != null);
        ((View) Infos.formRow(mForm, "title")).findViewById(R.id.from_brand_tv).performClick();
        // The brand screen is built from the intent the form started, so whatever the form put in
        // it reaches the screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        mBrand = Robolectric.buildActivity(EditBrandActivity.class, intent).setup().get();
        ViewGroup rows = mBrand.findViewById(R.id.form_scroll_view_content);
        mBrandInput = rows.getChildAt(0).findViewById(R.id.form_single_input_value_et);
    }

    private void save() {
        mBrand.findViewById(R.id.save_brand_btn).performClick();
    }

    @Test
    public void brandAndIndustryAreSavedAndReachThePublishForm() throws Exception {
        mBrandInput.setText("甜甜奶茶");
        ((ViewGroup) mBrand.findViewById(R.id.form_scroll_view_content)).getChildAt(1).performClick();
        // Tapping the second row started the industry picker; its intent is read from the brand
        // screen's shadow.
        Intent pick = shadowOf(mBrand).getNextStartedActivity();
        SelectMultiplyDataActivity industries = Robolectric.buildActivity(SelectMultiplyDataActivity.class, pick).setup().get();
        ListView list = industries.findViewById(R.id.select_multiply_list);
        // Eight industries load asynchronously; item 0 is then chosen, which the later check
        // expects to be 餐饮.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 8);
        list.performItemClick(null, 0, 0);
        ((TitleBarLayout) industries.findViewById(R.id.multiply_data_title_bar)).getRightGroup().performClick();

        save();
        // Saving finishes the brand screen once it succeeds; waiting on isFinishing keeps the
        // checks below from running early.
        TestSupport.waitFor(mBrand::isFinishing);
        assertEquals("甜甜奶茶", mMe.brand);
        assertEquals("餐饮", mMe.industry);
        assertEquals("甜甜奶茶", UserInfo.getInstance().getBrand());
        // The form stayed open under the brand screen and must show the new brand without being
        // rebuilt.
        assertEquals("甜甜奶茶", ((FormTitleLayout) Infos.formRow(mForm, "title")).getBrand());
    }

    @Test
    public void anEmptyBrandOneWithASpaceOrNoIndustryIsRefused() {
        // The refusals come in a fixed order: empty name, then a name with a space, then a missing
        // industry.
        save();
        assertEquals("请设置品牌名称", ShadowToast.getTextOfLatestToast());
        mBrandInput.setText("甜甜 奶茶");
        save();
        assertEquals("品牌名称中不能包含空格", ShadowToast.getTextOfLatestToast());
        mBrandInput.setText("甜甜奶茶");
        save();
        assertEquals("请设置所属行业", ShadowToast.getTextOfLatestToast());
        assertFalse(mBrand.isFinishing());
        // The brand stays empty, so none of the three refused saves reached the member.
        assertTrue(mMe.brand.isEmpty());
    }
}
