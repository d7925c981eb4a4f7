/*
 * Pairs Room's blocking queries with Rx wrappers. The abstract methods run at once on the caller's
 * thread. The wrappers defer them, so nothing touches the database until someone subscribes, and
 * it runs on whichever scheduler they choose.
 */
package com.tencent.qcloud.tim.demo.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.tencent.qcloud.tim.demo.bean.MobileContactBean;

import java.util.List;
import java.util.NoSuchElementException;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The stored contacts; MobileController subscribes to the Rx forms below on its own scheduler.
 */
@Dao
public abstract class MobileContactDao {

    /**
     * BETWEEN includes both ends, so start 1 and end 20 give at most 20 rows, and fewer when ids
     * are missing.
     */
    @Query("SELECT * FROM mobile_contact WHERE id BETWEEN :start AND :end ORDER BY id")
    public abstract List<MobileContactBean.Data> queryScope(int start, int end);

    /**
     * Returns the first match, or null when there is none.
     */
    @Query("SELECT * FROM mobile_contact WHERE phone = :phone LIMIT 1")
    public abstract MobileContactBean.Data queryPhone(String phone);

    /**
     * An id with no row updates nothing, and no error is raised.
     */
    @Query("UPDATE mobile_contact SET relation = :relation WHERE id = :id")
    public abstract void updateRelation(String relation, int id);

    /**
     * With Room's default conflict strategy, a row whose primary key already exists throws, and
     * the error reaches the Completable.
     */
    @Insert
    public abstract void insert(MobileContactBean.Data data);

    /** Rows start to end (by id, from 1), in id order. */
    public Single<List<MobileContactBean.Data>> getQueryScopeList(int start, int end) {
        // No rows gives an empty list, not an error.
        return Single.fromCallable(() -> queryScope(start, end));
    }

    /** The row with this phone; an error when there is none. */
    public Single<MobileContactBean.Data> getPhoneNumber(String phone) {
        // A Single cannot emit null, so a missing row becomes a NoSuchElementException whose
        // message is the phone.
        return Single.fromCallable(() -> {
            MobileContactBean.Data data = queryPhone(phone);
            if (data == null) {
                throw new NoSuchElementException(phone);
            }
            return data;
        });
    }

    public Completable updatePhoneData(String relation, int id) {
        return Completable.fromAction(() -> updateRelation(relation, id));
    }

    public Completable insertMobData(MobileContactBean.Data data) {
        return Completable.fromAction(() -> insert(data));
    }
}
