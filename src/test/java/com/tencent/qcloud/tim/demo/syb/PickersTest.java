/*
 * Drives the pickers that the post form opens and checks what each one writes back into its form
 * row. setUp signs in, gives the user a brand, loads the shared data and opens a form for category
 * 1, then waits for its rows. Each test taps a row, builds the started picker from the recorded
 * intent, makes choices and confirms. The helpers openPicker, choose and confirm stand for a tap
 * on a row, a tap on a list item and a tap on the title bar's right button, so every picker is
 * driven the same way.
 */
package com.tencent.qcloud.tim.demo.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /**
     * The form under test, built fresh for every test so one test's choices never reach another
     * test's rows.
     */
    private PostFormActivity mForm;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        TestSupport.signIn("13800000001");
        UserInfo.getInstance().setBrand("甜甜");
        Infos.loadData();
        Intent intent = new Intent().putExtra("cate", 1);
        mForm = Robolectric.buildActivity(PostFormActivity.class, intent).setup().get();
        // The rows appear asynchronously; waiting for the images row means the rows exist before
        // any test looks one up by its param.
        TestSupport.waitFor(() -> Infos.formRow(mForm, "images") != null);
    }

    /** Taps the form row of param and opens the picker it starts. */
    private <T extends Activity> T openPicker(String param, Class<T> picker) {
        ((View) Infos.formRow(mForm, param)).performClick();
        // Robolectric only records the started activity, so the picker is built by hand from that
        // same intent and keeps whatever extras the form put in it.
        Intent intent = shadowOf(mForm).getNextStartedActivity();
        // Checking the class first makes a row that starts the wrong picker fail here, not later
        // on a missing view.
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(picker, intent).setup().get();
    }

    /**
     * performItemClick is given a real row view from the adapter, and the position doubles as the
     * id.
     */
    private static void choose(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Every picker commits through its title bar's right group; titleBarId selects the bar in that
     * picker's layout.
     */
    private static void confirm(Activity picker, int titleBarId) {
        ((TitleBarLayout) picker.findViewById(titleBarId)).getRightGroup().performClick();
    }

    @Test
    public void singleMultipleAndDateChoicesReachTheirRows() throws Exception {
        SelectMultiplyDataActivity multiple = openPicker("industryName", SelectMultiplyDataActivity.class);
        ListView industries = multiple.findViewById(R.id.select_multiply_list);
        TestSupport.waitFor(() -> industries.getAdapter().getCount() == 8);
        // Confirming with nothing chosen is refused with a toast and the picker stays open, which
        // is why the same activity is used again below.
        confirm(multiple, R.id.multiply_data_title_bar);
        assertEquals("请选择所属行业", ShadowToast.getTextOfLatestToast());
        choose(industries, 0);
        choose(industries, 2);
        // Items 0 and 2 were chosen, so the row holds two names joined by a comma in list order:
        // 餐饮,教育.
        confirm(multiple, R.id.multiply_data_title_bar);
        assertTrue(multiple.isFinishing());
        assertEquals("餐饮,教育", Infos.formRow(mForm, "industryName").getValue());

        SelectSingleDataActivity single = openPicker("settleType", SelectSingleDataActivity.class);
        ListView types = single.findViewById(R.id.select_single_list);
        TestSupport.waitFor(() -> types.getAdapter().getCount() == 3);
        // The single picker has no confirm step: one tap on item 1 ends it and writes 月结.
        choose(types, 1);
        assertTrue(single.isFinishing());
        assertEquals("月结", Infos.formRow(mForm, "settleType").getValue());

        ((View) Infos.formRow(mForm, "endTime")).performClick();
        Infos.inDialog("确定").performClick();
        assertTrue(Infos.formRow(mForm, "endTime").getValue().matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void theAreaPickerGivesCityNamesToShowAndIdsToSend() throws Exception {
        SelectRelationDataActivity areas = openPicker("area_id", SelectRelationDataActivity.class);
        ListView provinces = areas.findViewById(R.id.left_tab_list);
        ListView cities = areas.findViewById(R.id.right_tab_list);
        TestSupport.waitFor(() -> provinces.getAdapter().getCount() == 12);
        // Choosing a province refills the right list with its cities, so each city tap must come
        // after its province tap.
        choose(provinces, 4);
        choose(cities, 1);
        choose(provinces, 6);
        choose(cities, 0);
        confirm(areas, R.id.relation_data_title_bar);
        // The row keeps two forms of the choice: the value to send holds province|city pairs such
        // as 5|502, the visible text holds the city names.
        assertEquals("5|502,7|701", Infos.formRow(mForm, "area_id").getValue());
        ViewGroup row = (ViewGroup) Infos.formRow(mForm, "area_id");
        // findText must return the row's value view itself, proving the names are shown in that
        // view.
        assertEquals(row.findViewById(R.id.from_select_data_value), TestSupport.findText(row, "深圳,南京"));
    }

    @Test
    public void theTagPickerTakesAtMostFiveTags() throws Exception {
        GetTagActivity tags = openPicker("tags", GetTagActivity.class);
        confirm(tags, R.id.get_tag_title_bar);
        assertEquals("请添加标签", ShadowToast.getTextOfLatestToast());

        ViewGroup normal = tags.findViewById(R.id.normal_tags_container);
        // Six taps on the first six normal tags: the sixth goes past the limit of five and is
        // refused with the toast below, while the first five stay chosen.
        for (int i = 0; i < 6; i++) {
            ((ViewGroup) normal.getChildAt(i)).getChildAt(0).performClick();
        }
        assertEquals("最多能添加5个标签", ShadowToast.getTextOfLatestToast());
        confirm(tags, R.id.get_tag_title_bar);
        assertEquals("平台资源,分销渠道,招商加盟,CPA渠道,联合推广", Infos.formRow(mForm, "tags").getValue());
    }
}
