/*
 * Wraps the DAO so that callers can fire writes without waiting and can read records with a
 * fallback value. Insert and delete each put the DAO call in a jf.c_2 chain. That chain is set up
 * with sf.a_2.c and bf.b_2.a() and subscribed at once with a fresh observer. The read wraps the
 * DAO's result in an mf.e_2 with a fallback and applies the same two settings.
 */
package com.obvora.internal.data.room.analytics;

import cf.c_2;
import cf.n_2;

import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;

import java.util.ArrayList;
import java.util.List;

import mf.e_2;

public class PulsateAnalyticsRepo {
    private final PulsateAnalyticsDao mPulsateAnalyticsDao;

    public PulsateAnalyticsRepo(PulsateAnalyticsDao pulsateAnalyticsDao){
        mPulsateAnalyticsDao = pulsateAnalyticsDao;
    }

    public void insertScreenRecord(PulsateScreenRecordDBO screenRecord){
        // The method returns nothing and its observer ignores every callback, so a caller cannot
        // learn whether the insert completed or failed.
        new jf.c_2(() -> mPulsateAnalyticsDao.insertScreenRecord(screenRecord))
                .g(sf.a_2.c)
                .e(bf.b_2.a())
                .a(createNoOpObserver());
    }

    /**
     * The fallback lambda ignores the throwable it receives and builds a new empty ArrayList each
     * time.
     */
    public n_2<List<PulsateScreenRecordDBO>> getAllScreenRecords(){
        // Falls back to an empty list when the query fails
        return new e_2<>(mPulsateAnalyticsDao.getAllScreenRecords(), throwable -> new ArrayList<>(), null)
                .h(sf.a_2.c)
                .f(bf.b_2.a());
    }

    public void deleteAllScreenRecords(){
        new jf.c_2(mPulsateAnalyticsDao::deleteAllScreenRecords)
                .g(sf.a_2.c)
                .e(bf.b_2.a())
                .a(createNoOpObserver());
    }


    /**
     * Builds a new observer on every call; all three callbacks have empty bodies.
     */
    private  c_2 createNoOpObserver() {
        return new c_2() {
            @Override
            public void onError(Throwable e) {

            }
            @Override
            public void onComplete() {

            }
            @Override
            public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {

            }
        };
    }
}
