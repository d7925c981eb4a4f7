/*
 * Static helpers shared by the syb tests: storing infos through Syb, finding a form row by the
 * param it sends, sending a picker's result through TUICore, and waiting for Util's loaded data.
 * Others bind list rows to read their titles, find views by their text and drive a gallery pick
 * that GalleryProvider answers. None keeps state of its own except GalleryProvider.PATH, which
 * pickPicture sets before the provider is registered.
 */
package com.tencent.qcloud.tim.demo.syb;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.component.projectForm.form.IFormLayout;
import com.tencent.qcloud.tim.demo.utils.Util;
import com.tencent.qcloud.tuicore.TUICore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Syb;
import backend.User;

/** Test steps of 事业帮: stored infos, the rows of an info list, finding views by their text. */
final class Infos {

    private Infos() {
    }

    /** Stores an info of owner in the stand-in; gives its id. */
    static int store(User owner, int cate, String title, String areaId, String industry) {
        // LinkedHashMap keeps the fields in the order they are put when handed to Syb.store.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("cate", "" + cate);
        fields.put("selectedSubCate", "0");
        // The brand follows cate, e.g. cate 3 gives 品牌3.
        fields.put("brand", "品牌" + cate);
        fields.put("title", title);
        fields.put("area_id", areaId);
        fields.put("industryName", industry);
        // The publish form sends tags even when none are chosen.
        fields.put("tags", "");
        return Syb.store(owner, fields);
    }

    /** The row of a publish or edit form that sends this param. */
    static IFormLayout formRow(Activity form, String param) {
        ViewGroup rows = form.findViewById(R.id.form_scroll_view_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every child of form_scroll_view_content is cast to IFormLayout, so a child of
            // another type throws ClassCastException.
            IFormLayout row = (IFormLayout) rows.getChildAt(i);
            // The first row whose param matches is returned; null when none does, which lets
            // waitFor callers keep polling.
            if (row.getDataBean().param.equals(param)) {
                return row;
            }
        }
        return null;
    }

    /** What a picker sends back to the form row of param. */
    static void pick(String param, String value) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("value", value);
        result.put("idValue", value);
        // The event name is on_ plus the param, e.g. on_title_change for title; value and idValue
        // carry the same string.
        TUICore.notifyEvent("on_" + param + "_change", param, result);
    }

    /** Waits until Util has the areas, forms and categories (the app loads them once per process). */
    static void loadData() throws InterruptedException {
        boolean[] loaded = new boolean[1];
        // A lambda cannot assign a local variable, so the one-element array gives the listener a
        // slot to set.
        Util.setOnCateDataLoadedListener(cates -> loaded[0] = true);
        // All three must hold: the category callback fired, area 101 is known and the title param
        // of form 1 has a name.
        TestSupport.waitFor(() -> loaded[0] && !Util.getAreaById(101).isEmpty()
                && !Util.getFormParamNameByParam(1, "title", 0).isEmpty());
    }

    /** Row i of an info list, bound as the list binds it. */
    static View row(RecyclerView list, int i) {
        // A fresh holder of view type 0 is made on each call, so any row can be bound whether or
        // not the list laid it out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The titles of an info list's rows (the text after the brand). */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String content = ((TextView) row(list, i).findViewById(R.id.info_item_content)).getText().toString();
            // Keeps the text after the first 】; with no 】 indexOf gives -1 and the whole text is
            // kept.
            titles.add(content.substring(content.indexOf('】') + 1));
        }
        return titles;
    }

    /** The child of group that holds a TextView with this text (a tab, chip or category button). */
    static View childWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Returns the direct child that contains the text anywhere inside it, not the text
            // view itself; null if no child does.
            if (TestSupport.findText(group.getChildAt(i), text) != null) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    /** The latest dialog's view with this text. */
    static View inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searching the decor view covers the dialog's title, message, list and buttons; if no
        // dialog was shown, getLatestDialog gives null and this throws.
        return TestSupport.findText(dialog.getWindow().getDecorView(), text);
    }

    /** Picks a picture from the gallery for the form's add-picture slot (its last); gives the slots. */
    static ViewGroup pickPicture(Activity form) throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 800 by 600 PNG is written to the cache directory so the picked uri leads to a
            // real file.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryProvider.PATH = png.getAbsolutePath();
        // Registers GalleryProvider under the media authority, the one the content uri below uses.
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        // These permissions are granted before the tap so it can go on to the picker intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewGroup pictures = form.findViewById(R.id.upload_image_list_container);
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        // The tap started an activity for a result; receiveResult answers that same intent with
        // RESULT_OK and a media uri.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        return pictures;
    }
}
