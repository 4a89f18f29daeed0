/*
 * Handles the sync-events broadcast by uploading stored user actions and then clearing local user
 * data. onReceive calls goAsync so the broadcast stays open while syncEvents runs on an IO thread
 * inside a Completable. syncEvents reads the stored actions, calls updateUser on the data manager
 * when there are any, and signals the Completable's emitter. Both terminal callbacks of that
 * Completable finish the pending result, which ends the broadcast.
 */
package com.obvora.internal.jobs.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import retrofit2.HttpException;

public class PulsateSyncEventsBroadcastReceiver extends BroadcastReceiver {

    /**
     * This is the intent action that createIntent sets, and PulsateSyncEventsJob sends a broadcast
     * with it.
     */
    public static final String PULSATE_SYNC_EVENTS_BROADCAST = "com.obvora.internal.broadcast.SYNC_EVENTS";

    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync lets the work continue after onReceive returns. The PendingResult is finished in
        // onComplete and in onError below, so the broadcast ends whichever way the sync ends.
        final PendingResult result = goAsync();

        Completable.create(e ->  syncEvents(e)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_SESSION_MANAGER,
                    PulsateLogTag.PULSATE_SESSION_MANAGER,
                    "PULSATE_SYNC_EVENTS_BROADCAST - onReceive - Completable onComplete"
                );


                if (result != null) {
                    result.finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                PulsateDebugLogger.showLog(
                        PulsateDebugLogger.LOG_SESSION_MANAGER,
                        PulsateLogTag.PULSATE_SESSION_MANAGER,
                        "PULSATE_SYNC_EVENTS_BROADCAST - onReceive - Completable onError: " + e.getMessage()
                );

                if (result != null) {
                    result.finish();
                }
            }
        });
    }

    private void syncEvents(CompletableEmitter emitter) {
        PulsateDataManager pulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();
        // flatMapObservable turns the stored list into the updateUser stream. An empty list
        // becomes an error instead, so no request is sent and onError logs the "No Events to send"
        // message.
        pulsateDataManager.getUserActions()
                .flatMapObservable(eventWrappers -> updateUserForEvents(pulsateDataManager, eventWrappers))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        PulsateDebugLogger.showLog(
                                PulsateDebugLogger.LOG_SESSION_MANAGER,
                                PulsateLogTag.PULSATE_SESSION_MANAGER,
                                "PULSATE_SYNC_EVENTS_BROADCAST - onReceive - updateUser onComplete"
                        );

                        // Local user data is removed only after updateUser emits. A failed upload
                        // leaves the stored data in place, except in the 500 case below.
                        Pulsate.mPulsateDaggerComponent.dataManager().deleteAllUserData();

                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogger.showLog(
                                PulsateDebugLogger.LOG_SESSION_MANAGER,
                                PulsateLogTag.PULSATE_SESSION_MANAGER,
                                "PULSATE_SYNC_EVENTS_BROADCAST - onReceive - updateUser onError: " + e.getMessage()
                        );

                        /*
                          On an Internal Server Error (500) the stored user data is deleted.
                        */
                        if (e instanceof HttpException && ((HttpException) e).code() == 500) {
                            Pulsate.mPulsateDaggerComponent.dataManager().deleteAllUserData();
                        }

                        // Forwarding the error makes the outer Completable call onError, which
                        // logs it and finishes the pending broadcast result.
                        emitter.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds the broadcast intent with only the action set and no extras.
     */
    public static Intent createIntent() {
        return new Intent(PULSATE_SYNC_EVENTS_BROADCAST);
    }

    /**
     * Returns an error Observable for an empty list and the updateUser stream otherwise. The list
     * contents are never read beyond the emptiness check.
     */
    private static Observable<Object> updateUserForEvents(PulsateDataManager pulsateDataManager, List<?> eventWrappers) {
        if (eventWrappers.isEmpty()) {
            return Observable.error(new Throwable("PULSATE_SYNC_EVENTS_BROADCAST - No Events to send"));
        } else {
            return pulsateDataManager.updateUser()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
        }
    }
}
