/*
 * Prepares an image file for a crop and maps the crop's result back to a file. createImageFile
 * must run before the static uri is read, because that field stays null until the first call and
 * is overwritten by each later one. getCropFile resolves a returned uri through Util.getPath. Its
 * parameter shadows the static field, so it never reads that field.
 */
package com.tencent.qcloud.tim.demo.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Picture files of the avatar crop: a new file for the crop to write into, whose uri is kept in
 * {@link #uri} for the crop's output, and the file behind that uri once the crop is back.
 */
public class FileUtils {

    /** The uri of the file made by the last createImageFile; null until then. */
    public static Uri uri;

    /**
     * Makes a new, empty JPEG file in the app's picture folder (its cache folder when there is no
     * external storage) and keeps its uri; null when it cannot be made.
     */
    public static File createImageFile(Context context, boolean isCrop) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Names come from the current milliseconds, so two calls with the same isCrop in one
        // millisecond pick the same name. createNewFile then returns false and the method returns
        // null.
        File file = new File(dir, (isCrop ? "crop_" : "img_") + System.currentTimeMillis() + ".jpg");
        try {
            if (!file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            DemoLog.e("FileUtils", "createImageFile: " + e);
            return null;
        }
        uri = Uri.fromFile(file);
        return file;
    }

    /** The file behind a file:// or content:// uri (null when it has none). */
    public static File getCropFile(Context context, Uri uri) {
        String path = Util.getPath(uri, context);
        return path == null ? null : new File(path);
    }
}
