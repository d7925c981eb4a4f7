/*
 * Drives the phone-contacts screen under Robolectric against a fresh backend. Each test registers
 * members, signs in, serves a fake address book through the contacts content provider, and then
 * reads the list rows. It taps picks, select-all, cancel and one-key add, and checks the toasts
 * and the signed-in user's friend list. Rows are read only once both the adapter and the laid-out
 * children reach the expected count, and they are sorted because their order is not fixed. The
 * helper singleton is cleared before each test and the room database closed after it, so neither
 * carries into the next test.
 */
package com.tencent.qcloud.tim.demo.mobile;

import static com.tencent.qcloud.tim.demo.ContactsScreens.texts;
import static com.tencent.qcloud.tim.demo.ContactsScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.room.MobileContactDataBase;
import com.tencent.qcloud.tim.demo.utils.PhoneContactUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import backend.Accounts;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class MobileContactActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starts each test from an empty backend, before anything below registers or signs in.
        TestSupport.freshBackend();
        // The helper keeps the first screen's context; each test has a new device.
        Field instance = PhoneContactUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Grants READ_CONTACTS to the application so the address-book query served below is
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        // Closes the room database so that each test opens its own.
        MobileContactDataBase.closeDatabase();
    }

    /** The device's address book: name, number pairs. */
    private static void phoneBook(final String... rows) {
        // The provider answers every query with all the pairs, whatever the URI or selection. So
        // rows must hold an even number of strings, since an odd count reads past the end at
        // rows[i + 1].
        ContentProvider contacts = new TestSupport.QueryProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (int i = 0; i < rows.length; i += 2) {
                    // The column order follows the projection the caller asks for: with NAME first
                    // a pair goes in as name, number, and otherwise it is swapped. So ("老王", "139
                    // 0000 0002") fills either projection correctly.
                    cursor.addRow(projection[0].equals(PhoneContactUtils.NAME)
                            ? new Object[]{rows[i], rows[i + 1]} : new Object[]{rows[i + 1], rows[i]});
                }
                return cursor;
            }
        };
        // Registered under the contacts authority, it replaces the device's address book for this
        // test.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
    }

    private static List<String> rows(MobileContactActivity activity, int n) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.mobile_contact_content);
        // Waiting on both counts means the adapter has the data and the RecyclerView has laid out
        // a holder for each position, which findViewHolderForAdapterPosition needs.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            rows.add(texts(list.findViewHolderForAdapterPosition(i).itemView));
        }
        // The rows are stored in the order their inserts finish.
        java.util.Collections.sort(rows);
        return rows;
    }

    private static List<String> friends() {
        List<String> ids = new ArrayList<>();
        // Asks the SDK for the signed-in user's friends and collects their IDs; onError leaves the
        // list empty, so a failure reads as no friends.
        V2TIMManager.getInstance().getFriendList(new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> list) {
                for (V2TIMUserFullInfo info : list) {
                    ids.add(info.getUserID());
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // Runs the tasks queued on the main looper so the callback has filled ids before the list
        // is returned.
        ShadowLooper.idleMainLooper();
        return ids;
    }

    @Test
    public void membersAmongThePhoneContactsAreListedAndOnlyTheAddableOnesAdded() throws Exception {
        User friend = Accounts.register("13900000002");
        User stranger = Accounts.register("13900000003");
        TestSupport.signIn("13800000001");
        // Made a friend before the screen opens, so its row shows 已添加 and is not requested again.
        V2TIMManager.getInstance().addFriend(friend.username, "", null);
        // Four pairs. Two numbers match the registered members once the spaces and the +86 prefix
        // are dropped. The other two belong to no member and produce no row, hence two rows.
        phoneBook("老王", "139 0000 0002", "小李", "+8613900000003", "不是会员", "13700000000", "座机", "010-12345678");

        MobileContactActivity activity = ContactsScreens.fromMain(R.string.btn_mobile_contact_text, MobileContactActivity.class);
        assertEquals(
                "[小李|(用户0003)|手机号:13900000003|添加, 老王|(用户0002)|手机号:13900000002|已添加]",
                rows(activity, 2).toString());

        // Select all followed by one-key add sends a request only for 小李, the one row marked 添加.
        activity.findViewById(R.id.mobile_contact_all_select).performClick();
        activity.findViewById(R.id.mobile_contact_one_key_add).performClick();
        assertEquals("已发送好友申请", toast());
        // The request to the stranger shows in the friend list at once, beside the friend added
        // earlier, and 小李's row turns to 已申请.
        assertEquals("[" + friend.username + ", " + stranger.username + "]", friends().toString());
        assertEquals("[小李|(用户0003)|手机号:13900000003|已申请, 老王|(用户0002)|手机号:13900000002|已添加]",
                rows(activity, 2).toString());
    }

    @Test
    public void singlePicksBeyondTheLimitAreRefusedAndNoPickAddsNothing() throws Exception {
        Accounts.register("13900000002");
        Accounts.register("13900000003");
        Accounts.register("13900000004");
        TestSupport.signIn("13800000001");
        phoneBook("甲", "13900000002", "乙", "13900000003", "丙", "13900000004");
        org.robolectric.android.controller.ActivityController<MobileContactActivity> screen =
                Robolectric.buildActivity(MobileContactActivity.class);
        MobileContactActivity activity = screen.get();
        // The limit is the page size (2000); lowered to 2 so that three contacts on two pages pass it.
        Field num = MobileContactActivity.class.getDeclaredField("NUM");
        num.setAccessible(true);
        num.set(activity, 2);
        // NUM is set before setup runs the activity's creation, so the first page is already
        // fetched with the lowered size.
        screen.setup();

        RecyclerView list = activity.findViewById(R.id.mobile_contact_content);
        // Only the first page of two is on screen; one-key add with nothing picked shows no toast.
        rows(activity, 2);
        activity.findViewById(R.id.mobile_contact_one_key_add).performClick();
        assertEquals(null, toast());

        // Two picks on the first page, still within the limit.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Pulled up at the end of the list: the screen's load-more listener.
        SmartRefreshLayout refresh = activity.findViewById(R.id.mobile_contact_smart_refresh_layout);
        Field loadMore = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        loadMore.setAccessible(true);
        ((OnLoadMoreListener) loadMore.get(refresh)).onLoadMore(refresh);
        // Calling the listener directly fetched the next page, so the third contact now shows and
        // can be picked.
        rows(activity, 3);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Three picks against a limit of 2: the add is refused with a toast and no friend request
        // is sent.
        activity.findViewById(R.id.mobile_contact_one_key_add).performClick();
        assertEquals("一次最多添加2", toast());
        assertEquals("[]", friends().toString());
    }

    /** Three addable contacts 甲 乙 丙 on the screen; their usernames. */
    private static MobileContactActivity threeMembers(List<String> usernames) throws Exception {
        for (String phone : new String[]{"13900000002", "13900000003", "13900000004"}) {
            usernames.add(Accounts.register(phone).username);
        }
        TestSupport.signIn("13800000001");
        phoneBook("甲", "13900000002", "乙", "13900000003", "丙", "13900000004");
        MobileContactActivity activity = ContactsScreens.fromMain(R.string.btn_mobile_contact_text, MobileContactActivity.class);
        // Returns only once all three rows are laid out, so tap can find each name.
        rows(activity, 3);
        return activity;
    }

    private static void tap(MobileContactActivity activity, String... names) {
        for (String name : names) {
            // Clicks the row showing the given name; each click toggles that row's pick.
            ContactsScreens.clickText(activity.findViewById(R.id.mobile_contact_content), name);
        }
    }

    @Test
    public void eachRowKeepsItsOwnPickAndAnUnpickedRowIsNotAdded() throws Exception {
        List<String> users = new ArrayList<>();
        MobileContactActivity activity = threeMembers(users);
        // 丙 is tapped twice and ends unpicked, so only 甲 and 乙, the first two usernames, are
        // requested.
        tap(activity, "甲", "乙", "丙", "丙");
        activity.findViewById(R.id.mobile_contact_one_key_add).performClick();
        // TreeSets compare the usernames without regard to the order the friends come back in.
        assertEquals(new TreeSet<>(users.subList(0, 2)), new TreeSet<>(friends()));
    }

    @Test
    public void cancelDropsEarlierPicksAndSelectAllOverridesThem() throws Exception {
        List<String> users = new ArrayList<>();
        MobileContactActivity activity = threeMembers(users);
        tap(activity, "甲");
        // Cancel clears the pick on 甲, so the add that follows sends nothing.
        activity.findViewById(R.id.mobile_contact_cancle).performClick();
        activity.findViewById(R.id.mobile_contact_one_key_add).performClick();
        assertEquals("[]", friends().toString());

        // 乙 is picked and unpicked again; select all then picks all three whatever their earlier
        // state.
        tap(activity, "乙", "乙");
        activity.findViewById(R.id.mobile_contact_all_select).performClick();
        activity.findViewById(R.id.mobile_contact_one_key_add).performClick();
        assertEquals(new TreeSet<>(users), new TreeSet<>(friends()));
    }
}
