/*
 * Tests the edit-profile screen with Robolectric against a fresh backend and a signed-in IM user.
 * Nickname changes go through the selection screen the row opens, and they are checked both in the
 * backend user and in the IM profile. The avatar path runs pick, crop, upload and storage. The
 * occupation form is checked field by field before a submit succeeds. One test destroys the screen
 * and then fires profile and brand changes, to check that the closed screen's views stay as they
 * were.
 */
package com.tencent.qcloud.tim.demo.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.LineWithIconControllerView;
import com.tencent.qcloud.tim.demo.utils.FileUtils;
import com.tencent.qcloud.tuicore.TUICore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {
    private User mUser;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        // Kept so tests can read what the backend stored for this member.
        mUser = TestSupport.signIn("13800000001");
    }

    private EditProfileActivity open() {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // Runs what the screen posted on start, such as the profile read, before a test touches
        // it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return edit;
    }

    private static String imNickname() {
        // A one-slot array lets the anonymous callback hand back the nickname; it stays null if
        // the call fails.
        String[] name = new String[1];
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(V2TIMManager.getInstance().getLoginUser()),
                new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMUserFullInfo> infos) {
                        name[0] = infos.get(0).getNickName();
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
        // Callbacks queued on the main looper run here, so name[0] is set before the return.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return name[0];
    }

    /** The nickname typed in the selection screen the row opens. */
    private static void typeNickname(EditProfileActivity edit, String name) {
        edit.findViewById(R.id.edit_profile_nick_name).performClick();
        // The click starts the selection screen; ProfileSteps.follow gives the test that screen.
        SelectionActivity selection = ProfileSteps.follow(edit, SelectionActivity.class);
        EditText input = (EditText) ProfileSteps.findEditText(selection.getWindow().getDecorView());
        // The confirm click goes to the parent of the 确定 text, not to the text view itself.
        input.setText(name);
        ((android.view.View) ProfileSteps.findText(selection.getWindow().getDecorView(), "确定").getParent()).performClick();
    }

    @Test
    public void nicknameIsTypedInTheSelectionScreenAndSavedToImAndTheBackend() throws Exception {
        EditProfileActivity edit = open();
        typeNickname(edit, "老王");
        // The screen finishing marks the save as done; both stores then hold the new nickname.
        TestSupport.waitFor(edit::isFinishing);
        assertEquals("老王", mUser.nickname);
        assertEquals("老王", imNickname());
    }

    @Test
    public void nicknameIsSavedWhenTheProfileCouldNotBeRead() throws Exception {
        // The chat sign-in not yet through as the screen opens.
        V2TIMManager.getInstance().logout(null);
        // Opened while logged out, so reading the profile fails. Logging back in before the edit
        // shows that the save does not depend on that read.
        EditProfileActivity edit = open();
        V2TIMManager.getInstance().login(mUser.username, UserInfo.getInstance().getUserSig(), null);
        typeNickname(edit, "老王");
        TestSupport.waitFor(edit::isFinishing);
        assertEquals("老王", imNickname());
    }

    @Test
    public void aClosedScreenIsNoLongerUpdated() throws Exception {
        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class).setup();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        LineWithIconControllerView nickname = controller.get().findViewById(R.id.edit_profile_nick_name);
        LineWithIconControllerView brand = controller.get().findViewById(R.id.edit_profile_brand);
        // Destroyed before the changes below, so any listener still attached would write into
        // views of a closed screen.
        controller.pause().stop().destroy();

        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname("老王");
        V2TIMManager.getInstance().setSelfInfo(info, null);
        TUICore.notifyEvent("on_brand_change", "onBrandChange", Collections.singletonMap("brand", "星辰"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The views keep the values they had on opening: the default nickname 用户0001 and no 星辰
        // brand.
        assertEquals("用户0001", nickname.getContent());
        assertFalse("星辰".equals(brand.getContent()));
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndStored() throws Exception {
        ProfileSteps.grantFilePermissions();
        EditProfileActivity edit = open();
        edit.findViewById(R.id.edit_profile_avatar).performClick();
        ShadowActivity shadow = shadowOf(edit);
        // Clicking the avatar row starts a pick for result; the test answers with an image URI as
        // if the gallery had returned it.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // The crop screen writes the cropped picture into the file it was given.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Any bytes will do; the same bytes must come back from the avatar URL.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // FileUtils.uri is the file handed to the crop screen, so writing there acts as the crop
        // screen's output.
        File cropped = new File(FileUtils.uri.getPath());
        Files.write(cropped.toPath(), picture);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);

        TestSupport.waitFor(edit::isFinishing);
        // The upload stores the avatar at a URL built from the images host and the cropped file's
        // absolute path.
        assertEquals("https://images.example/" + cropped.getAbsolutePath(), mUser.avatar);
        // The avatar is served back at its URL, and the nickname the screen read from the IM service stays.
        assertArrayEquals(picture, TestSupport.fetch(mUser.avatar));
        assertEquals("用户0001", mUser.nickname);
    }

    @Test
    public void occupationIsCheckedBeforeItIsSent() throws Exception {
        EditProfileActivity edit = open();
        LineWithIconControllerView company = edit.findViewById(R.id.edit_profile_company);
        LineWithIconControllerView position = edit.findViewById(R.id.edit_profile_position);
        edit.findViewById(R.id.edit_profile_submit).performClick();
        // No brand has been set yet, so the first check fails before any other field is looked at.
        assertEquals("请设置品牌名称", ShadowToast.getTextOfLatestToast());

        ((RadioGroup) edit.findViewById(R.id.profile_radio_group)).check(1);
        // After check(1) on the radio group, submit asks for the company name next.
        edit.findViewById(R.id.edit_profile_submit).performClick();
        assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());

        company.setContent("星辰科技");
        Map<String, Object> brand = new HashMap<>();
        brand.put("brand", "星辰");
        brand.put("industry", "互联网");
        // Brand and industry are supplied through the on_brand_change event.
        TUICore.notifyEvent("on_brand_change", "onBrandChange", brand);
        edit.findViewById(R.id.edit_profile_submit).performClick();
        assertEquals("请设置你的职位", ShadowToast.getTextOfLatestToast());
        // Each failed check leaves the screen open.
        assertFalse(edit.isFinishing());

        position.setContent("经理");
        String token = UserInfo.getInstance().getToken();
        // A token the server does not know makes the update fail with 更新失败, and the screen stays
        // open for a retry.
        UserInfo.getInstance().setToken("expired");
        edit.findViewById(R.id.edit_profile_submit).performClick();
        TestSupport.waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
        UserInfo.getInstance().setToken(token);
        // With the real token restored, the same submit succeeds and the backend holds the
        // company, the position and user type 1.
        edit.findViewById(R.id.edit_profile_submit).performClick();
        TestSupport.waitFor(edit::isFinishing);
        assertEquals("星辰科技", mUser.company);
        assertEquals("经理", mUser.position);
        assertEquals(1, mUser.userType);
        // After success the how_to_relieve view is not visible.
        assertTrue(edit.findViewById(R.id.how_to_relieve).getVisibility() != android.view.View.VISIBLE);
    }
}
