/*
 * Static helpers for the 我的 tab's Robolectric tests. They pick up the intent an activity or the
 * application started last, check its target class and build that activity through its lifecycle.
 * They also find views by exact text or by being the first visible input, tap a button in the
 * latest dialog, and grant runtime permissions up front.
 */
package com.tencent.qcloud.tim.demo.profile;

import com.tencent.qcloud.tim.demo.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the 我的 tab's tests share: following a start, tapping a text, granting the file permissions. */
public final class ProfileSteps {

    /**
     * Only static steps live here, so nothing constructs it.
     */
    private ProfileSteps() {
    }

    /** Builds the activity the given one started last, checking that it is of the class expected. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Robolectric's getNextStartedActivity takes the oldest recorded start off the queue, so
        // each call consumes one start and a second call sees the next one.
        return open(shadowOf(from).getNextStartedActivity(), type);
    }

    /** Builds the activity a start by name (TUICore, from the application) asked for last. */
    public static <T extends Activity> T followApp(Class<T> type) {
        // Starts made through the application context are recorded on the application's shadow,
        // not on any activity's, so they have to be read from there.
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), type);
    }

    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Comparing class names before building makes a wrong target fail with a readable mismatch
        // instead of building the wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The shown view whose text is exactly text, or null. */
    public static View findText(View root, String text) {
        return TestSupport.findText(root, text);
    }

    /** The first shown input under root, or null. */
    public static View findEditText(View root) {
        // Search is depth-first in child order, and inputs that are not shown are skipped, so an
        // EditText inside a hidden container is never returned.
        if (root instanceof android.widget.EditText && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findEditText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button of the dialog shown last. */
    public static void tapInDialog(String text) {
        // Only the most recently shown dialog is searched, so the button must be in the dialog
        // opened by the step just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), text).performClick();
    }

    public static void grantFilePermissions() {
        // Granting on the application's shadow makes permission checks for these four pass without
        // a system prompt, so the screens go straight to the camera, recording or file work.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
