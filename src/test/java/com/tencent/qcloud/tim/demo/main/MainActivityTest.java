package com.tencent.qcloud.tim.demo.main;

import static org.junit.Assert.assertNotNull;

import androidx.viewpager2.widget.ViewPager2;

import com.tencent.qcloud.tim.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsTabBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.main_tab_bar));
        ViewPager2 pager = activity.findViewById(R.id.main_view_pager);
        assertNotNull(pager.getAdapter());
    }
}
