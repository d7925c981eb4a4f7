/*
 * Builds the contacts database lazily, once per process, on the application context. Both static
 * methods are synchronized so that getInstance and closeDatabase cannot interleave. After a close,
 * the next getInstance builds a fresh instance.
 */
package com.tencent.qcloud.tim.demo.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.tencent.qcloud.tim.demo.bean.MobileContactBean;

/**
 * The phone contacts matched by the server, one shared database per process.
 */
@Database(entities = {MobileContactBean.Data.class}, version = 1, exportSchema = false)
public abstract class MobileContactDataBase extends RoomDatabase {
    private static MobileContactDataBase instance;

    public static synchronized MobileContactDataBase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the database from holding an activity. The builder
            // does not allow queries on the main thread, so DAO calls must run off it.
            instance = Room.databaseBuilder(context.getApplicationContext(), MobileContactDataBase.class, "mobile_contact.db")
                    .build();
        }
        return instance;
    }

    /** Closes the shared database; the next getInstance opens it again. */
    public static synchronized void closeDatabase() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public abstract MobileContactDao getContactDao();
}
