/*
 * Shared steps that give each Robolectric test a clean start and read the screens it builds.
 * freshBackend comes before signIn: it drains the previous test's replies, resets the backend, and
 * clears app and IM singletons by reflection. waitFor is the common wait: it polls a condition
 * while idling the main looper, since HTTP replies arrive on OkHttp threads and post back to it.
 * findText and texts walk view trees depth-first and skip the hidden pages of a ViewPager2.
 */
package com.tencent.qcloud.tim.demo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.common.LoadListView;
import com.tencent.qcloud.tim.demo.utils.TUIUtils;
import com.tencent.qcloud.tuicore.TUICore;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Accounts;
import backend.Backend;
import backend.User;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shared test steps: a fresh backend stand-in and UserInfo, waiting for replies, reading screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in (once per process), empties it and forgets the stored user. */
    public static void freshBackend() throws Exception {
        // Draining earlier replies before the reset keeps them from landing on this test's fresh
        // state.
        dropLateReplies();
        Backend.start();
        Backend.reset();
        Field field = UserInfo.class.getDeclaredField("sUserInfo");
        field.setAccessible(true);
        field.set(null, null);
        TUIUtils.logout(null);
        // The IM service and the kit's event registrations start empty too, as in a new process.
        for (Field state : V2TIMManager.class.getDeclaredFields()) {
            state.setAccessible(true);
            // Static fields are read as null and fall through both branches; only the singleton's
            // instance maps and collections are emptied, and the objects themselves are kept.
            Object value = Modifier.isStatic(state.getModifiers()) ? null : state.get(V2TIMManager.getInstance());
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            }
        }
        // The static sEvents collection is cleared in place, not replaced.
        Field events = TUICore.class.getDeclaredField("sEvents");
        events.setAccessible(true);
        ((Collection<?>) events.get(null)).clear();
    }

    /**
     * Replies still on their way to an earlier test's screens (OkHttp names its threads after the call
     * they run) are let in now, so that they do not reach this test's main looper later.
     */
    private static void dropLateReplies() throws Exception {
        // Waits at most 5 s, polling every 10 ms, while any thread whose name starts like an
        // OkHttp call thread is alive.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith("OkHttp http"))) {
            Thread.sleep(10);
        }
        try {
            // Then runs what those threads posted; an exception from an earlier test's screen is
            // dropped so that it cannot fail this test.
            ShadowLooper.idleMainLooper();
        } catch (RuntimeException e) {
            // an earlier test's screen failing on its late reply
        }
    }

    /** A member signed in as the sign-in screen leaves it (stored user, token, IM session). */
    public static User signIn(String phone) throws Exception {
        // The account is registered on the backend first and its fields copied into UserInfo; the
        // sig is built from the username rather than issued.
        User user = Accounts.register(phone);
        UserInfo info = UserInfo.getInstance();
        info.setUid(String.valueOf(user.uid));
        info.setUserName(user.username);
        info.setNickName(user.nickname);
        info.setPhone(user.phone);
        info.setVipState(user.vipStatus);
        info.setToken(Accounts.issueToken(user));
        info.setUserSig("sig-" + user.username);
        TUIUtils.login(user.username, info.getUserSig(), null);
        ShadowLooper.idleMainLooper();
        return user;
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any sleep, so one already true returns without idling;
        // otherwise each 10 ms sleep is followed by an idle until 10 s have passed.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The list scrolled to its end, where it asks for the next page. */
    public static void askForMore(LoadListView list) {
        // Reports first visible 0 with visible and total counts both equal to getCount(), so the
        // last row counts as in view, then reports the idle scroll state.
        list.onScroll(list, 0, list.getCount(), list.getCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The shown view whose text is exactly text, or null. */
    public static View findText(View root, String text) {
        if (offPage(root)) {
            return null;
        }
        // Matches only a shown TextView whose text equals text exactly; contentEquals accepts any
        // CharSequence, styled text included.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Children are searched in order and the first match is returned, so an earlier branch
        // wins when a text appears twice.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown texts under a view, joined by "|". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, including children that are
        // themselves visible.
        if (view.getVisibility() != View.VISIBLE || offPage(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // The separator goes only between entries: texts A then B give A|B, and empty
            // TextViews add nothing.
            out.append(out.length() == 0 ? "" : "|").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Whether the view is a page of a pager (ViewPager2) other than the page it shows. */
    private static boolean offPage(View view) {
        View list = view.getParent() instanceof RecyclerView ? (View) view.getParent() : null;
        // A ViewPager2 holds its pages as children of an inner RecyclerView; a page is off when
        // its adapter position differs from the current item, such as position 1 while item 0
        // shows.
        return list != null && list.getParent() instanceof ViewPager2
                && ((RecyclerView) list).getChildAdapterPosition(view) != ((ViewPager2) list.getParent()).getCurrentItem();
    }

    /** The body of a GET on url (the stand-in serving a stored file, or a link opened as a browser would). */
    public static byte[] fetch(String url) throws Exception {
        // Makes a synchronous call on a new client; try-with-resources closes the response after
        // its body is read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** A content provider that only answers queries (each test's own query). */
    public abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Reports the provider as ready; every write returns null or 0 and changes nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
