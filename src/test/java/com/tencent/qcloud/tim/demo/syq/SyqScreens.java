/*
 * Helpers shared by the 事业圈 tests. project puts a project straight into the backend with fixed
 * fields and a chosen review status. startMain opens MainActivity on the 事业圈 tab. page, rows and
 * row reach a list page and its laid-out rows. nextDialog and pick drive dialogs, and click idles
 * the main looper after every tap so that callers assert on settled UI.
 */
package com.tencent.qcloud.tim.demo.syq;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Syq;
import backend.User;

/** Steps shared by the 事业圈 tests: the tab's pages, list rows and dialogs. */
final class SyqScreens {

    private SyqScreens() {
    }

    /** A project as posted through doAction, then reviewed (status 1 approved, 2 rejected, 0 left waiting). */
    static int project(User user, int type, String title, int status) {
        // Every project gets the date 2030-1-1, tags 1 and 3, and an introduction of its title
        // plus 的介绍, and type 1 gets an empty money value while others get "500"; the tests'
        // expected row and detail texts rely on these values.
        int id = Syq.save(user, 0, type, title, 2, "2030-1-1", title + "的介绍", Arrays.asList(1, 3), "32",
                type == 1 ? "" : "500");
        Syq.review(id, status);
        return id;
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the tab and idling creates the tab's list fragments, which page() then looks up.
        main.findViewById(R.id.tab_syq).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The list page of the 事业圈 tab that shows this type (0 = 我发布的). */
    static RecyclerView page(MainActivity main, int type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Each list fragment carries its type in the TYPE argument, and fragments of other
            // classes are skipped.
            if (f instanceof SyqProjectFragment && f.getArguments().getInt("TYPE") == type) {
                return f.getView().findViewById(R.id.syq_project_fragment_recyclerView);
            }
        }
        // A missing page fails the test at once instead of returning null to the caller.
        throw new AssertionError("no page " + type);
    }

    /** Waits until the page shows n rows, then answers the texts of each row. */
    static List<String> rows(RecyclerView list, int n) throws InterruptedException {
        // Both counts must match, because the adapter can hold n items before the RecyclerView has
        // laid out n children, and findViewHolderForAdapterPosition finds no holder for a row that
        // is not laid out.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n
                && list.getChildCount() == n);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            rows.add(texts(list.findViewHolderForAdapterPosition(i).itemView));
        }
        return rows;
    }

    static View row(RecyclerView list, int position) {
        // Idling first lets pending layout finish, so the holder at that position exists.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The shown texts under a view, joined by "|". */
    static String texts(View view) {
        return TestSupport.texts(view);
    }

    /** Waits for a dialog other than the one given to be showing. */
    static Dialog nextDialog(Dialog previous) throws InterruptedException {
        // Checking isShowing as well skips a dialog that was created but already dismissed.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The shown texts of a dialog. */
    static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** Taps a row of a picker dialog's list. */
    static void pick(Dialog dialog, int position) {
        // Picker dialogs hold their entries in this RecyclerView, and row() waits for layout
        // before the tap.
        RecyclerView list = dialog.findViewById(R.id.dialog_post_project_recyclerView_content);
        row(list, position).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
