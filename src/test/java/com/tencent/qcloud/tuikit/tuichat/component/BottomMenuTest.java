package com.tencent.qcloud.tuikit.tuichat.component;

import static com.tencent.qcloud.tim.demo.ContactsScreens.message;
import static com.tencent.qcloud.tim.demo.ContactsScreens.messages;
import static com.tencent.qcloud.tim.demo.ContactsScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.tencent.qcloud.tim.demo.ContactsScreens;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import backend.Accounts;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class BottomMenuTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
    }

    private static PopupWindow menu(TUIC2CChatActivity chat) {
        message(chat, 0).performLongClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aLongPressedMessageCanBeSavedOrScannedFrom() throws Exception {
        User me = Accounts.register("13800000001");
        User sender = TestSupport.signIn("13900000002");
        ContactsScreens.sendCard(me.username, "100077", "老王", false);
        TestSupport.signIn("13800000001");
        TUIC2CChatActivity chat = ContactsScreens.chat(TUIC2CChatActivity.class, sender.username, "", 1);
        messages(chat, 1);

        PopupWindow save = menu(chat);
        save.getContentView().findViewById(R.id.save_btn).performClick();
        assertFalse(save.isShowing());
        assertEquals("保存成功", toast());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals(1, pictures.list().length);

        menu(chat).getContentView().findViewById(R.id.scan_btn).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(chat).getNextStartedActivity().getAction());

        PopupWindow cancel = menu(chat);
        cancel.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(cancel.isShowing());
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertEquals(1, pictures.list().length);
    }
}
