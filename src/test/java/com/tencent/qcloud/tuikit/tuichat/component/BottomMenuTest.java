/*
 * Robolectric test of the tuichat BottomMenu popup, run inside a bare Activity whose content is an
 * empty FrameLayout. Each round shows a new menu, checks that all three buttons are visible, taps
 * one and checks that the popup has closed. The listener passed to the constructor records the ids
 * of the taps it receives.
 */
package com.tencent.qcloud.tuikit.tuichat.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.tencent.qcloud.tuikit.tuichat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomMenuTest {

    @Test
    public void eachButtonClosesTheMenuAndOnlyScanAndSaveReachTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        List<Integer> clicked = new ArrayList<>();
        int[] buttons = {R.id.save_btn, R.id.scan_btn, R.id.btn_cancel};
        for (int button : buttons) {
            // A new menu is built each round because the previous tap closed the last one.
            new BottomMenu(activity, v -> clicked.add(v.getId())).show();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            for (int shown : buttons) {
                assertEquals(View.VISIBLE, menu.getContentView().findViewById(shown).getVisibility());
            }
            menu.getContentView().findViewById(button).performClick();
            assertFalse(menu.isShowing());
        }
        // The cancel tap closes the menu but is not passed to the listener, so only the save and
        // scan ids are recorded, in tap order.
        assertEquals(Arrays.asList(R.id.save_btn, R.id.scan_btn), clicked);
    }
}
