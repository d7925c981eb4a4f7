/*
 * Opens the local database file. Only when the file is first created does it make the history
 * table, whose columns TABLE_COLUMNS lists in order.
 */
package com.tencent.qcloud.tim.demo.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the search history of 事业帮 (table history, one row per distinct
 * keyword, the newest with the highest id).
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "syb.db";
    private static final int DB_VERSION = 1;

    /** The columns of the history table. */
    public static final String[] TABLE_COLUMNS = {"id", "title"};

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on title makes a second insert of the same keyword conflict. AUTOINCREMENT never
        // reuses an id, so ids only grow.
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
