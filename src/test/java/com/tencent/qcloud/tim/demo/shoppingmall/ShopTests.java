/*
 * Helpers for the shop tests that read goods lists. They count adapter items, collect the titles
 * actually laid out in view order, and wait for a store's first fragment to show goods. Pulling a
 * page drives SmartRefreshLayout's refresh or load-more, then waits for the adapter to report a
 * change and for the spinner animation to finish, by advancing the main looper.
 */
package com.tencent.qcloud.tim.demo.shoppingmall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps shared by the shop's tests. */
public final class ShopTests {

    private ShopTests() {
    }

    /** How many goods the list under the view holds (shown or not). */
    public static int goodsCount(View view) {
        // Counts adapter items, including ones not laid out, unlike goods(), which only sees rows
        // present as views.
        return ContactsScreens.find(view, RecyclerView.class).getAdapter().getItemCount();
    }

    /** The first goods page of a store's screen, once it shows goods. */
    public static View firstPage(FragmentActivity activity) throws Exception {
        // The fragment list may be empty, or its first page may still be loading, right after the
        // screen opens, so both are waited out.
        TestSupport.waitFor(() -> {
            List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
            return !pages.isEmpty() && !goods(pages.get(0).getView()).isEmpty();
        });
        return activity.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** Pulls a goods page down (refresh) or up (load more); waits for the list to redraw and the spinner to close. */
    public static void pull(View page, boolean down) throws Exception {
        // A one-element array lets the observer, an inner class, set a flag the wait below reads.
        boolean[] redrawn = {false};
        // The observer is added before the pull so only the change it causes is seen. Only
        // onChanged is overridden, so range notifications such as item inserts do not set the
        // flag.
        ContactsScreens.find(page, RecyclerView.class).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        redrawn[0] = true;
                    }
                });
        // The page view itself must be the SmartRefreshLayout; the cast fails otherwise.
        if (down) {
            ((SmartRefreshLayout) page).autoRefresh();
        } else {
            ((SmartRefreshLayout) page).autoLoadMore();
        }
        // One second of looper time lets the pull animation run and trigger the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> redrawn[0]);
        // Three more seconds let the spinner finish closing, so the next pull is not made over it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The titles of the goods shown under the view, in order. */
    public static List<String> goods(View view) {
        List<String> titles = new ArrayList<>();
        collect(view, titles);
        return titles;
    }

    /**
     * Walks the tree depth-first in child order; a title view is read and not descended into, so
     * titles come out in screen order.
     */
    private static void collect(View view, List<String> titles) {
        if (view.getId() == R.id.adapter_shop_mall_goods_info_title) {
            titles.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
