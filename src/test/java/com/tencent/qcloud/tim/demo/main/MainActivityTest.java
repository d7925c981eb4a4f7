/*
 * Checks that MainActivity, opened for a signed-in member, stays open with its tab bar and pager,
 * and that each tab shows exactly its own page. Tab ids and page classes are paired by index.
 * After each tap the test drains the main looper so the pager has switched, then collects which of
 * the three page fragments are actually visible on screen.
 */
package com.tencent.qcloud.tim.demo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.profile.ProfileFragment;
import com.tencent.qcloud.tim.demo.syb.SYBFragment;
import com.tencent.qcloud.tim.demo.syq.SYQFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        // Signing in first keeps MainActivity from finishing and sending the user to the sign-in
        // screen.
        TestSupport.signIn("13800000001");
    }

    @Test
    public void startsWithItsTabBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.main_tab_bar));
        ViewPager2 pager = activity.findViewById(R.id.main_view_pager);
        assertNotNull(pager.getAdapter());
    }

    @Test
    public void eachTabShowsItsOwnPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.tab_syb, R.id.tab_syq, R.id.tab_profile};
        List<Class<?>> pages = Arrays.asList(SYBFragment.class, SYQFragment.class, ProfileFragment.class);
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            List<Class<?>> shown = new ArrayList<>();
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                View view = page.getView();
                // The pager keeps pages beside the current one alive, so being among the fragments
                // is not enough. The view must be shown and must have a visible rectangle on
                // screen.
                if (pages.contains(page.getClass()) && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                    shown.add(page.getClass());
                }
            }
            // Exactly one page is visible: the one paired with the tapped tab.
            assertEquals(Collections.singletonList(pages.get(i)), shown);
        }
    }
}
