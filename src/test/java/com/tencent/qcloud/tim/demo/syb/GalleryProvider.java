/*
 * Test content provider that answers every query with one row whose MediaStore DATA column holds
 * PATH, and reports every uri as a PNG image.
 */
package com.tencent.qcloud.tim.demo.syb;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.qcloud.tim.demo.TestSupport;

/** The gallery for tests: every picture uri names the file set in PATH. */
public class GalleryProvider extends TestSupport.QueryProvider {
    /**
     * Static, so the value set last is what every query returns; pickPicture sets it before
     * registering the provider.
     */
    static String PATH;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{PATH});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }
}
