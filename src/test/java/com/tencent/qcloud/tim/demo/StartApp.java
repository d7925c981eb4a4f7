/*
 * A manual launcher, not an assertion test. It starts the test backend and brings up MainActivity,
 * signing in through the dev login screen when MainActivity finishes at once. It then prints and
 * screenshots each screen, optionally following -Dtap steps. settle() gives background replies
 * about a second to arrive between steps.
 */
package com.tencent.qcloud.tim.demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.login.LoginForDevActivity;
import com.tencent.qcloud.tim.demo.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): runs the backend stand-in and launches the launcher activity under Robolectric
 * (through sign-in with -Dphone when no one is signed in), prints the texts on screen and saves a screenshot
 * of each screen as target/screens/&lt;Activity&gt;.png; -Dtap="text,..." taps on through the app's own
 * navigation. Not one of the tests: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Finishing right after setup means MainActivity sent the user to sign in; the login
        // screen is built from the intent it started.
        if (activity.isFinishing()) {
            // No one is signed in: the sign-in screen, filled with -Dphone.
            Intent next = shadowOf(activity).getNextStartedActivity();
            Activity login = Robolectric.buildActivity(LoginForDevActivity.class, next).setup().get();
            show(login);
            ((EditText) login.findViewById(R.id.login_phone)).setText(System.getProperty("phone", "13800000000"));
            login.findViewById(R.id.login_btn).performClick();
            // Sign-in finishes the login screen, and the intent it started then builds the new
            // MainActivity.
            TestSupport.waitFor(login::isFinishing);
            activity = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        }
        settle();
        show(activity);
        // -Dtap="text,text": taps the view showing each text in turn, on the screen the last tap led to.
        for (String text : System.getProperty("tap", "").split(",")) {
            // With no -Dtap, the split yields one empty string, which ends the loop before any
            // tap; the same happens when a text is not found.
            View view = text.isEmpty() ? null : TestSupport.findText(activity.getWindow().getDecorView(), text);
            if (view == null) {
                break;
            }
            // Climbs to the nearest clickable ancestor, stopping at the root once its parent is no
            // longer a View.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only intents with a component are followed; a link, or no start at all, leaves the
            // current activity as the one shown and searched next.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                settle();
            }
            show(activity);
        }
    }

    /** Lets the replies of the backend stand-in arrive. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 100 ms sleep plus a looper idle, about one second in all.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Prints the visible texts of the activity's window and saves it as a PNG. */
    public static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println("  " + TestSupport.texts(root).replace("|", "\n  "));
        // The bitmap takes the decor view's laid-out size; a screen class shown twice overwrites
        // its earlier PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
