/*
 * Walks the group-avatar change from the group chat, through the group info screen, into the
 * picture picker, and checks that the picked and cropped picture is uploaded and its URL returned.
 * Robolectric starts no real gallery or crop app, so the test answers both requests itself. It
 * returns a media URI for the gallery, and it writes bytes to the path in the crop intent's output
 * extra. The picker then uploads that file in the background. The test waits for the picker to
 * finish, then inspects its result intent and the backend's file store.
 */
package com.tencent.qcloud.tim.demo.common;

import static com.tencent.qcloud.tim.demo.ContactsScreens.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIGroupChatActivity;
import com.tencent.qcloud.tuikit.tuigroup.ui.page.GroupInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import backend.Files;

@RunWith(RobolectricTestRunner.class)
public class SelectPictureActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
    }

    @Test
    public void aPickedCroppedPictureIsUploadedAndHandedBackAsItsUrl() throws Exception {
        TestSupport.signIn("13800000001");
        ContactsScreens.joinedGroup("g1", "养殖交流群");
        TUIGroupChatActivity chat = ContactsScreens.chat(TUIGroupChatActivity.class, "g1", "养殖交流群", 2);
        clickText(chat.findViewById(android.R.id.content), "群资料");
        GroupInfoActivity info = ContactsScreens.open(GroupInfoActivity.class, ContactsScreens.nextByName());
        clickText(info.findViewById(android.R.id.content), "修改群头像");
        // The avatar change is started for a result, and its intent is used to open the picker the
        // same way the system would.
        ShadowActivity.IntentForResult change = shadowOf(info).getNextStartedActivityForResult();

        // The screen opens the gallery at once; then the crop, which writes where it is told.
        SelectPictureActivity select = ContactsScreens.open(SelectPictureActivity.class, change.intent);
        Intent gallery = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Answering the gallery request with a media URI is what moves the picker on to the crop
        // request checked next.
        shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the crop output itself, at the path the picker chose, because the upload
        // reads the file from that path.
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(new byte[]{1, 2, 3});
        }
        // An empty RESULT_OK reply is enough to go on. What gets uploaded is the file at the
        // output path, not anything in the reply.
        shadowOf(select).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload completes asynchronously, so the test polls until the picker finishes rather
        // than asserting at once.
        TestSupport.waitFor(select::isFinishing);

        Intent result = shadowOf(select).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The stored key is the output file's name. The URL, the store entry and the name prefix
        // therefore all check the same key.
        String key = new File(output.getPath()).getName();
        assertEquals("https://images.example/" + key, result.getStringExtra("URL"));
        assertNotNull(Files.stored(key));
        assertTrue(key.startsWith("face"));
    }
}
