/*
 * Gates the app on a stored token, then builds the main screen. It re-logs the IM service in when
 * a new process has lost that login, builds one pager page per tab plus a column of entry buttons,
 * and starts the app-level jobs through MainController. It also handles results that arrive here:
 * a picked contact turns into an SMS invitation, and an account switch rebuilds the screen.
 * Receivers registered through this activity are tracked so that onDestroy can unregister them.
 */
package com.tencent.qcloud.tim.demo.main;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.account.AccountManagerActivity;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.controller.MainController;
import com.tencent.qcloud.tim.demo.login.LoginForDevActivity;
import com.tencent.qcloud.tim.demo.mobile.MobileContactActivity;
import com.tencent.qcloud.tim.demo.nearby.NearbyActivity;
import com.tencent.qcloud.tim.demo.service.LongRunningService;
import com.tencent.qcloud.tim.demo.utils.PermissionUtils;
import com.tencent.qcloud.tim.demo.shop.ShopActivity;
import com.tencent.qcloud.tim.demo.shoppingmall.ShoppingMallActivity;
import com.tencent.qcloud.tim.demo.syb.SYBFragment;
import com.tencent.qcloud.tim.demo.syq.SYQFragment;
import com.tencent.qcloud.tim.demo.profile.MyInviteCodeFragment;
import com.tencent.qcloud.tim.demo.profile.ProfileFragment;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.TUIUtils;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The launcher: a pager of the app's tabs (事业帮 / 事业圈 / 我的) with a bottom bar; swiping is off,
 * so a page is chosen only from the bar.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /** Screens lower than this (dp) count as short; StickyNavLayout then hides its banner. */
    private static final int SHORT_SCREEN_HEIGHT_DP = 640;
    /** ProfileFragment's contact picker (SMS invitation) answers here under this request code. */
    private static final int REQUEST_PICK_CONTACT = 11;
    /** ProfileController starts AccountManagerActivity for a result under this code; 13 = switched. */
    private static final int REQUEST_ACCOUNT = 13;
    private static final int RESULT_ACCOUNT_SWITCHED = 13;

    /**
     * Static and written on every onCreate, so other classes read the value measured by the latest
     * main screen; it is false until then.
     */
    public static boolean isShortScreen = false;
    /** The IM account of the app's admin, the other side of the admin chat. */
    private static final String ADMIN_ID = "admin";

    /**
     * The pager that shows the tabs' fragments; page i is mFragments.get(i).
     */
    private ViewPager2 mViewPager;
    /**
     * mFragments and mTabs grow together in addTab, so one index names both a tab and its page.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<TextView> mTabs = new ArrayList<>();
    private MainController mController;
    /** Receivers registered on this screen (MainController's download receivers); dropped when it goes. */
    private final List<BroadcastReceiver> mReceivers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo user = UserInfo.getInstance();
        // An empty or null token counts as signed out.
        if (TextUtils.isEmpty(user.getToken())) {
            // No one is signed in: sign-in first, which comes back here.
            startActivity(new Intent(this, LoginForDevActivity.class));
            finish();
            return;
        }
        // A null login user means the IM SDK in this process holds no session, so the stored name
        // and signature are reused; no callback is passed.
        if (V2TIMManager.getInstance().getLoginUser() == null) {
            // A new process keeps the stored sign-in; the IM service needs it again.
            TUIUtils.login(user.getUserName(), user.getUserSig(), null);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Height in dp is pixels divided by density. For example, 1920 px at density 3.0 gives
        // exactly 640 dp, which is not short, while 1184 px at 2.0 gives 592 dp, which is short.
        isShortScreen = metrics.heightPixels / metrics.density < SHORT_SCREEN_HEIGHT_DP;
        setContentView(R.layout.activity_main);
        mViewPager = findViewById(R.id.main_view_pager);
        mViewPager.setUserInputEnabled(false);
        // Pages stay attached: StickyNavLayout and ConditionSlider stop hearing events once detached.
        mViewPager.setOffscreenPageLimit(2);
        // The tabs, in the bar's order, then the entries of screens that nothing else opens.
        addTab(R.id.tab_syb, new SYBFragment());
        addTab(R.id.tab_syq, new SYQFragment());
        addTab(R.id.tab_profile, new ProfileFragment());
        addEntry(R.string.shop_page_title, ShopActivity.class);
        addEntry(R.string.shop_mall_activity_page, ShoppingMallActivity.class);
        // AccountManagerActivity's nice-number page (targetFragment "selectAccount"), which no screen opens.
        addEntry(R.string.select_account_title, new Intent(this, AccountManagerActivity.class)
                .putExtra("targetFragment", "selectAccount"));
        addEntry(R.string.btn_mobile_contact_text, MobileContactActivity.class);
        addEntry(R.string.btn_nearby_text, NearbyActivity.class);
        // The admin's chat (chat type 3), opened as TUIUtils.startChat opens it.
        addEntry(R.string.admin_chat_title, v -> TUIUtils.startChat(ADMIN_ID, getString(R.string.admin_chat_title), 3));

        // The adapter gets the fully built list, so all three pages exist before the first layout.
        FragmentAdapter adapter = new FragmentAdapter(this);
        adapter.setFragmentList(mFragments);
        mViewPager.setAdapter(adapter);
        // Selecting 0 marks the first tab as selected; without this call no tab would look active.
        selectTab(0);

        // The app-level jobs: greeting, update check, popup, and the periodic user refresh.
        mController = new MainController(this);
        mController.sendWelcome();
        mController.checkUpdate();
        mController.checkPopupInfo();
        // Started on every onCreate, including after recreate().
        startService(new Intent(this, LongRunningService.class));
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Kept for onDestroy; an update offered again registers nothing twice.
        if (mReceivers.contains(receiver)) {
            return null;
        }
        mReceivers.add(receiver);
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, a screen that never got past the sign-in gate (mController is still
        // null), and an empty result after a cancelled dialog are all ignored.
        if (requestCode != PermissionUtils.REQ_PERMISSION_CODE || mController == null || grantResults.length == 0) {
            return;
        }
        // One denied permission is enough to skip the retry.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // The update's download waited for this grant: offer it again.
        mController.checkUpdate();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only what went through registerReceiver above; the list is then cleared.
        for (BroadcastReceiver receiver : mReceivers) {
            unregisterReceiver(receiver);
        }
        mReceivers.clear();
        super.onDestroy();
    }

    /** Shows a tab of the bar and gives it the next page. */
    private void addTab(int tabId, Fragment fragment) {
        TextView tab = findViewById(tabId);
        // The index is read before the add, so it equals the page's position. The third call sees
        // size 2 and binds its tab to page 2.
        final int index = mFragments.size();
        mFragments.add(fragment);
        mTabs.add(tab);
        tab.setVisibility(View.VISIBLE);
        // The tab is clicked through selectTab, not by swiping, so this listener is the only way
        // to reach its page.
        tab.setOnClickListener(v -> selectTab(index));
    }

    /** Adds a button, labelled with the screen's own title, that opens a screen nothing else opens. */
    private void addEntry(int titleId, Class<?> activity) {
        addEntry(titleId, new Intent(this, activity));
    }

    /** The same for a page that its screen opens on from the intent's extras. */
    private void addEntry(int titleId, Intent intent) {
        // The same Intent object is reused for every click.
        addEntry(titleId, v -> startActivity(intent));
    }

    private void addEntry(int titleId, View.OnClickListener open) {
        LinearLayout entries = findViewById(R.id.main_entries);
        // Inflated with attachToRoot false so the item takes its layout params from the container,
        // then added by hand.
        TextView entry = (TextView) getLayoutInflater().inflate(R.layout.main_entry_item, entries, false);
        entry.setText(titleId);
        entry.setOnClickListener(open);
        entries.addView(entry);
        // The container shows only once the first entry is in it.
        entries.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A contact result needs RESULT_OK and a data URI; anything else falls through to the
        // account check.
        if (requestCode == REQUEST_PICK_CONTACT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            inviteBySms(data.getData());
        } else if (requestCode == REQUEST_ACCOUNT && resultCode == RESULT_ACCOUNT_SWITCHED) {
            // Another account is signed in now: the tabs are built again for it.
            recreate();
        }
    }

    /** Opens the SMS composer to the picked contact's number with the invitation and the share link. */
    private void inviteBySms(Uri contact) {
        String number = null;
        // The query asks only for the number column, so getString(0) reads it. Try-with-resources
        // closes the cursor, and a null cursor is allowed.
        try (Cursor cursor = getContentResolver().query(contact,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                number = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "inviteBySms: " + e);
        }
        if (TextUtils.isEmpty(number)) {
            ToastUtil.toastShortMessage("未能读取该联系人的手机号码");
            return;
        }
        // Spaces and dashes are removed, so "123 4567-89" becomes "123456789".
        String phone = number.replace(" ", "").replace("-", "");
        // A link cached in UserInfo is used as is, with no network request.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getShareURL())) {
            openSms(phone, UserInfo.getInstance().getShareURL());
            return;
        }
        // No share link yet (the invite-code page sets it): the same request fetches it.
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", System.currentTimeMillis() + "")
                .get("https://app-host.example/app_v2/member/share_info", new WSCallBack<MyInviteCodeFragment.ShareInfoBean>() {
                    @Override
                    public void onSuccess(MyInviteCodeFragment.ShareInfoBean bean) {
                        // The link is stored only on code 200; otherwise the SMS uses whatever
                        // link was already stored.
                        if (bean.code == 200) {
                            UserInfo.getInstance().setShareURL(bean.getURL());
                        }
                        openSms(phone, UserInfo.getInstance().getShareURL());
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A failed request still opens the composer; the body then gets an empty
                        // link if none is stored.
                        openSms(phone, UserInfo.getInstance().getShareURL());
                    }
                });
    }

    private void openSms(String phone, String shareUrl) {
        // The smsto: URI sets the recipient, and the "sms_body" extra fills in the text.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        // A null link becomes "", so the format argument never prints "null".
        sms.putExtra("sms_body", getString(R.string.sms_invite_text, shareUrl == null ? "" : shareUrl));
        startActivity(sms);
    }

    /**
     * An out-of-range index still clears every tab's selection but leaves the page unchanged,
     * because of the size check below.
     */
    private void selectTab(int index) {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == index);
        }
        if (index < mFragments.size()) {
            // false means no scroll animation between pages.
            mViewPager.setCurrentItem(index, false);
        }
    }
}
