/*
 * Connects the contact database DAO to a MobileContactCallBack through RxJava. Each DAO call runs
 * on the io scheduler and its result arrives on the main thread. getQueryList passes a range of
 * stored contacts to the callback. setInsert upserts a list by phone number: it looks each contact
 * up and either updates its relation or inserts it, counting completions so that one callback
 * fires when the whole list is done. Every subscription shares one CompositeDisposable, which
 * disposable() clears.
 */
package com.tencent.qcloud.tim.demo.controller;

import android.content.Context;

import com.tencent.qcloud.tim.demo.bean.MobileContactBean;
import com.tencent.qcloud.tim.demo.callbacks.MobileContactCallBack;
import com.tencent.qcloud.tim.demo.room.MobileContactDataBase;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MobileController {
    private Context mContext;
    private MobileContactCallBack cCallBack;
    /**
     * insertCount and updateCount together count the finished items of the current setInsert list.
     * They change only on the main thread and are reset when their sum reaches the list size while
     * a callback is set, or in disposable().
     */
    private int insertCount = 0;
    private int updateCount = 0;
    /**
     * After dispose, RxJava disposes anything added later at once, so no further work runs once
     * disposable() has been called.
     */
    private CompositeDisposable cDisposable = new CompositeDisposable();

    public MobileController(Context context, MobileContactCallBack callBack) {
        mContext = context;
        cCallBack = callBack;
    }

    /**
     * Passes the rows the DAO returns for start and end to getQueryScopeList. The catch covers
     * only errors thrown while building the call; stream errors are logged by addDisposable.
     */
    public void getQueryList(int start, int end) {
        try {
            addDisposable(MobileContactDataBase.getInstance(mContext).getContactDao().getQueryScopeList(start, end)
                    , new Consumer<List<MobileContactBean.Data>>() {

                        @Override
                        public void accept(List<MobileContactBean.Data> datas) throws Exception {
                            if (cCallBack != null)
                                cCallBack.getQueryScopeList(datas);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list does nothing and fires no callback.
     */
    public void setInsert(List<MobileContactBean.Data> list) {
        try {
            if (list != null && list.size() > 0) {
                for (final MobileContactBean.Data dData : list) {
                    // One lookup runs per item, all in parallel, so the items can finish in any
                    // order.
                    Single<MobileContactBean.Data> single = MobileContactDataBase.getInstance(mContext).getContactDao().getPhoneNumber(dData.getPhone());

                    cDisposable.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<MobileContactBean.Data>() {
                                        @Override
                                        public void accept(MobileContactBean.Data data) throws Exception {
                                            // A match updates the stored row's relation to the new
                                            // item's relation, keyed by the stored row's id.
                                            Completable completable = MobileContactDataBase.getInstance(mContext).getContactDao()
                                                    .updatePhoneData(dData.getRelation(), data.getId());

                                            addDisposable(completable, () -> {
                                                updateCount++;
                                                // The completion that brings the total to the list
                                                // size picks the callback. For example, with three
                                                // items of which two match, refresh fires if an
                                                // update finishes last and insertSuccess fires if
                                                // the insert does.
                                                if ((insertCount + updateCount) == list.size()) {
                                                    if (cCallBack != null) {
                                                        cCallBack.refresh();
                                                        insertCount = 0;
                                                        updateCount = 0;
                                                    }
                                                }
                                            });
                                        }
                                    }, e -> {
                                        // Any lookup error, not just a missing row, sends the item
                                        // to insert.
                                        addDisposable(MobileContactDataBase.getInstance(mContext).getContactDao().insertMobData(dData), () -> {
                                            insertCount++;
                                            if ((insertCount + updateCount) == list.size()) {
                                                if (cCallBack != null) {
                                                    cCallBack.insertSuccess();
                                                    insertCount = 0;
                                                    updateCount = 0;
                                                }
                                            }
                                        });
                                    }
                            ));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each overload subscribes on io and observes on main. A failure is logged; a failed update or
     * insert still runs its action, so the counts in setInsert reach the list size.
     */
    public <T> void addDisposable(Flowable<T> flowable, Consumer<T> consumer) {
        cDisposable.add(flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, Throwable::printStackTrace));
    }

    public <T> void addDisposable(Single<T> flowable, Consumer<T> consumer) {
        cDisposable.add(flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, Throwable::printStackTrace));
    }

    public <T> void addDisposable(Maybe<T> flowable, Consumer<T> consumer) {
        cDisposable.add(flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, Throwable::printStackTrace));
    }

    public <T> void addDisposable(Completable flowable, Action consumer) {
        cDisposable.add(flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, e -> {
                    e.printStackTrace();
                    consumer.run();
                }));
    }

    /**
     * Resets both counts and disposes every subscription, including in-flight upserts, so no
     * callback fires afterwards.
     */
    public void disposable() {
        if (cDisposable != null) {
            insertCount = 0;
            updateCount = 0;
            cDisposable.dispose();
        }
    }

}
