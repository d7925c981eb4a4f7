/*
 * Checks the jobs MainActivity starts for a signed-in member: the greeting, the update offer with
 * its download-and-install path, and each kind of popup. Each test sets the backend's release or
 * popup through AppInfo before the activity starts, because starting fetches them at once. Replies
 * arrive asynchronously, so results are awaited by polling for a dialog of the expected class. The
 * update test then does the download service's work by hand and sends the completion broadcast,
 * first with a mismatched signature and then with a matching one.
 */
package com.tencent.qcloud.tim.demo.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Environment;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.component.ActivityLinkDialog;
import com.tencent.qcloud.tim.demo.component.CustomDialog;
import com.tencent.qcloud.tim.demo.component.ImageLinkDialog;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tim.demo.utils.PermissionUtils;
import com.tencent.qcloud.tuikit.tuicontact.ui.pages.FriendProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.AppInfo;
import backend.User;

/** The app-level jobs MainActivity starts for a signed-in member: greeting, update, popup. */
@RunWith(RobolectricTestRunner.class)
public class MainControllerTest {

    /**
     * The member signed in before each test. Greetings are counted per member.
     */
    private User mUser;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        mUser = TestSupport.signIn("13800000013");
    }

    /**
     * Runs the full create, start and resume cycle, which is what sends the controller's requests.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls until the latest dialog is of the given class, since a dialog from an earlier step can
     * still be the latest one, and then returns it.
     */
    private static Dialog waitForDialog(Class<?> type) throws InterruptedException {
        TestSupport.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startSendsTheGreeting() throws Exception {
        start();
        TestSupport.waitFor(() -> !AppInfo.greetingsTo(mUser).isEmpty());
        // A start sends exactly one greeting, not one per lifecycle step.
        assertEquals(1, AppInfo.greetingsTo(mUser).size());
    }

    @Test
    public void versionsCountAsMajorMinorPatch() {
        MainController controller = new MainController(start());
        // Each part is weighted by its place, so "2.3.15" gives 2*10000 + 3*100 + 15 = 20315. A
        // missing patch counts as 0, so "2.3" gives 20300. With this weighting, "0.9.99" gives
        // 999, which stays below "1.0.0" at 10000.
        assertEquals(20315, controller.getVersionCount("2.3.15"));
        assertEquals(20300, controller.getVersionCount("2.3"));
        assertTrue(controller.getVersionCount("1.0.1") > controller.getVersionCount("1.0.0"));
        assertTrue(controller.getVersionCount("0.9.99") < controller.getVersionCount("1.0.0"));
    }

    @Test
    public void anOlderOrEqualReleaseOffersNothing() throws Exception {
        // Both an equal and an older release must leave the screen without a dialog. Each round
        // compares against the greeting count taken just before its own start, since the member is
        // the same across rounds.
        for (String version : new String[]{"1.0.0", "0.9.9"}) {
            AppInfo.setRelease(version, "说明", null);
            int greetings = AppInfo.greetingsTo(mUser).size();
            start();
            // The start's requests have reached the stand-in; give the replies time to arrive.
            TestSupport.waitFor(() -> AppInfo.greetingsTo(mUser).size() > greetings);
            // A fixed pause is used because the absence of a dialog cannot be polled for.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            // The version is passed as the assertion message, so a failure names the release that
            // wrongly offered an update.
            assertNull(version, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void aNewerReleaseIsDownloadedFromTheStandInAndInstalledWhenSignedAlike() throws Exception {
        // As on a device, the public Downloads folder is inside external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        byte[] apk = "apk".getBytes();
        // Since 1.0.0 offered nothing, 1.0.1 is the smallest step up that should. The bytes are
        // what the download must later fetch.
        AppInfo.setRelease("1.0.1", "修复问题", apk);
        // The controller is kept so the screen can be destroyed at the end and its receivers
        // checked.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        Dialog offer = waitForDialog(CustomDialog.class);
        assertEquals("发现新版本", text(offer, R.id.custom_dialog_title));
        assertEquals("修复问题", text(offer, R.id.custom_dialog_content));

        // Without storage the tap asks for it; the grant offers the update again.
        offer.findViewById(R.id.custom_dialog_ok).performClick();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(dm);
        // No download yet: without the storage permission, the tap only asks for it.
        assertEquals(0, downloads.getRequestCount());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Takes the intent started along with the permission request off the queue, so the later
        // null check sees only what the completion broadcast starts.
        shadowOf(activity).getNextStartedActivity();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting alone shows nothing. The result callback with the request code must also be
        // delivered for the offer to come back.
        activity.onRequestPermissionsResult(PermissionUtils.REQ_PERMISSION_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        offer = waitForDialog(CustomDialog.class);
        offer.findViewById(R.id.custom_dialog_ok).performClick();

        assertEquals(1, downloads.getRequestCount());
        // The download id is read back from the manager's own query, since the tap does not expose
        // it.
        Cursor row = dm.query(new DownloadManager.Query());
        row.moveToFirst();
        long id = row.getLong(row.getColumnIndex(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(downloads.getRequest(id));
        // The title is built from the release version.
        assertEquals("syq1.0.1.apk", shadowRequest.getTitle());
        // The download service's part: fetch the APK from the stand-in to the destination.
        File file = new File(shadowRequest.getDestination().getPath());
        file.getParentFile().mkdirs();
        // The request's URI must serve exactly the release bytes set above.
        byte[] body = TestSupport.fetch(shadowRequest.getUri().toString());
        assertArrayEquals(apk, body);
        Files.write(file.toPath(), body);
        // Marks the row done, as the download service would.
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // The archive is this package, but signed by someone else: refused.
        Signature ours = new Signature("0102");
        // The installed package and the archive differ only in signature, so the refusal below
        // comes from the signature comparison.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{ours};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature("0304")};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), archive);
        // The same broadcast, carrying the id the manager assigned, is sent twice: once per
        // signature.
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        activity.sendBroadcast(done);
        ShadowLooper.idleMainLooper();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // A refused archive starts no install screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With matching signatures, the same broadcast now leads to the install screen.
        archive.signatures = new Signature[]{ours};
        activity.sendBroadcast(done);
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer as a content URI under the app's provider authority,
        // not as a file path.
        assertEquals("content://com.tencent.qcloud.tim.demo.provider/download/syq1.0.1.apk", install.getData().toString());

        // Leaving the screen drops the download receivers.
        screen.destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(done).isEmpty());
    }

    @Test
    public void aNoticePopupShowsItsText() throws Exception {
        // A notice popup shows in the plain dialog, with the title and text the backend serves.
        AppInfo.setPopup("notice", "通知", "今晚系统维护", null, null, null, 1);
        start();
        Dialog dialog = waitForDialog(CustomDialog.class);
        assertEquals("通知", text(dialog, R.id.custom_dialog_title));
        assertEquals("今晚系统维护", text(dialog, R.id.custom_dialog_content));
    }

    @Test
    public void aWebviewPopupOpensItsLink() throws Exception {
        // A webview popup opens the picture dialog with its close button hidden. Tapping the
        // picture starts a view intent on the link.
        AppInfo.setPopup("webview", "活动", "", "https://images.example/popup/picture.png",
                "https://h5-site.example/#/pages/score/index", "", 0);
        MainActivity activity = start();
        Dialog dialog = waitForDialog(ImageLinkDialog.class);
        assertFalse(dialog.findViewById(R.id.activity_dialog_close).isShown());
        dialog.findViewById(R.id.activity_dialog_img).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://h5-site.example/#/pages/score/index", link.getDataString());
    }

    @Test
    public void aNativePopupOpensTheNamedScreen() throws Exception {
        // The link names a screen, and the parameter string holds a key and a value joined by an
        // ampersand. These arrive as the chatId extra on the started screen.
        AppInfo.setPopup("native", "好友", "", "https://images.example/popup/picture.png",
                "FriendProfileActivity", "chatId&100001", 1);
        start();
        Dialog dialog = waitForDialog(ActivityLinkDialog.class);
        // The picture arrives from the stand-in before the tap opens anything.
        TestSupport.waitFor(() -> dialog.findViewById(R.id.activity_dialog_img).hasOnClickListeners());
        dialog.findViewById(R.id.activity_dialog_img).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The named screen is started from the application context, so the application's shadow
        // records it, not the activity's.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FriendProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("100001", opened.getStringExtra("chatId"));
    }
}
