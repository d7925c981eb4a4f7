/*
 * Test helpers that open app screens the way the app itself does, then read or tap what they show.
 * A screen is started by a real click or app call. The intent it leaves in Robolectric's record of
 * started activities is then built into a live activity. After each step the main looper is idled
 * so that posted work and replies land before any check. Text search and reading go through
 * TestSupport, and all of it runs on the test thread's main looper.
 */
package com.tencent.qcloud.tim.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tim.demo.utils.TUIUtils;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomNameCardMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Steps shared by the contacts and chat tests: screens as the app opens them, and what they show. */
public final class ContactsScreens {

    private ContactsScreens() {
    }

    /** Taps the MainActivity entry labelled with titleId and opens the screen it starts. */
    public static <T extends Activity> T fromMain(int titleId, Class<T> screen) {
        // Builds a new MainActivity on each call, clicks every entry whose text equals the title,
        // and reads the started intent from that activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = main.findViewById(R.id.main_entries);
        String title = main.getString(titleId);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (title.contentEquals(((TextView) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        return open(screen, shadowOf(main).getNextStartedActivity());
    }

    /** Builds the screen an intent started (checking it is that screen). */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // An intent that is missing, or that starts another class, ends the test here and names
        // both.
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("not started: " + screen.getSimpleName() + " but " + intent);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs what setup posted, such as first loads, before the caller reads the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The next activity the app started through TUICore (by name, from the application). */
    public static Intent nextByName() {
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent from the application's record, so each intent
        // is returned once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity through TUICore, then answers it. */
    public static Intent awaitByName() throws InterruptedException {
        // Peeking leaves the intent in place, so nextByName still finds it after the wait.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextByName();
    }

    /** The chat screen for chatId of chatType, opened as the app opens it (TUIUtils.startChat). */
    public static <T extends Activity> T chat(Class<T> screen, String chatId, String name, int chatType) {
        TUIUtils.startChat(chatId, name, chatType);
        return open(screen, nextByName());
    }

    /** A card the signed-in user sends into a one-to-one chat, as the chat screen sends it. */
    public static void sendCard(String toUser, String chatId, String name, boolean isGroup) {
        CustomNameCardMessage card = new CustomNameCardMessage();
        card.chatId = chatId;
        card.name = name;
        card.isGroup = isGroup;
        // The card goes out as the UTF-8 JSON of a CustomNameCardMessage, with no callback; the
        // idle that follows lets the send's result land.
        V2TIMManager.getInstance().sendCustomMessage(new Gson().toJson(card).getBytes(StandardCharsets.UTF_8),
                toUser, V2TIMConversation.V2TIM_C2C, null);
        ShadowLooper.idleMainLooper();
    }

    /** A group the signed-in user is a member of on the IM service. */
    public static void joinedGroup(String id, String name) {
        V2TIMGroupInfo group = new V2TIMGroupInfo();
        group.setGroupID(id);
        group.setGroupName(name);
        group.setGroupType("Public");
        V2TIMManager.getInstance().joinGroup(group, null);
        ShadowLooper.idleMainLooper();
    }

    /** The messages a chat screen shows, once there are n. */
    public static List<String> messages(Activity chat, int n) throws InterruptedException {
        // The RecyclerView is the first one found under the view with id empty_view.
        RecyclerView list = find(chat.findViewById(R.id.empty_view), RecyclerView.class);
        // Both counts must reach n, because the adapter count can run ahead of layout, and
        // findViewHolderForAdapterPosition needs a laid-out holder at each position.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            rows.add(texts(message(chat, i)));
        }
        return rows;
    }

    /** The card (content frame) of the chat's message at position. */
    public static View message(Activity chat, int position) {
        RecyclerView list = find(chat.findViewById(R.id.empty_view), RecyclerView.class);
        // Child 0 of the row's item view is taken as the message card.
        return ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(0);
    }

    /** Taps the view under root that shows text (or the group around it that takes the tap). */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no " + text);
        }
        // Climbs from the matched TextView (itself included) to the nearest view with a click
        // listener, which is what receives the tap.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View findText(View view, String text) {
        return TestSupport.findText(view, text);
    }

    public static <V extends View> V find(View view, Class<V> type) {
        // Depth-first search: the view itself first, then its children in order. The first match
        // wins, or null if none matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The next screen or link the activity opened (possibly from a reply's thread), after what was
     * posted to the main thread before it (e.g. a toast) has run.
     */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it consumed; the looper is idled
        // afterwards so that work queued before the start, such as a toast, has run.
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        ShadowLooper.idleMainLooper();
        return next[0];
    }

    public static String toast() {
        // Idles first, so a toast that was posted but not yet shown counts as the latest.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown texts under a view, joined by "|". */
    public static String texts(View view) {
        return TestSupport.texts(view);
    }
}
