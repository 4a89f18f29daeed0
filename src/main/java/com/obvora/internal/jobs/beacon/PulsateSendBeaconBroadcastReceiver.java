/*
 * Carries a beacon event from a broadcast Intent to a network send. createIntent packs the event
 * fields into extras under fixed keys, and onReceive unpacks them inside a Completable that runs
 * off the calling thread. onReceive calls goAsync so the broadcast stays open while the work runs,
 * reads the stored settings with a blocking call, builds a PulsateSendBeacon and subscribes to its
 * sendRequest. The inner request's outcome is passed on to an outer Completable, whose observer
 * finishes the pending result on both success and error. The keys written in createIntent must
 * match the keys read in onReceive.
 */
package com.obvora.internal.jobs.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvora.internal.Pulsate;
import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate;

public class PulsateSendBeaconBroadcastReceiver extends BroadcastReceiver {

    /**
     * createIntent sets this as the action of every Intent it builds, so it identifies beacon
     * events among broadcasts.
     */
    public static final String PULSATE_SEND_BEACON_BROADCAST = "com.obvora.internal.broadcast.BEACON_EVENT";

    /**
     * The uuid is upper-cased before it is stored, so a null uuid throws NullPointerException
     * here, while the other strings are stored as given. For example, a uuid of "ab-cd" is stored
     * as "AB-CD".
     */
    public static Intent createIntent(String logUuid, String uuid, String major, String minor, String event, long eventTime) {

        Intent intent = new Intent(PulsateSendBeaconBroadcastReceiver.PULSATE_SEND_BEACON_BROADCAST);
        Bundle bundle = new Bundle ();
        bundle.putString("BEACON_LOG_UUID", logUuid);
        bundle.putString("BEACON_UUID", uuid.toUpperCase());
        bundle.putString("BEACON_MAJOR", major);
        bundle.putString("BEACON_MINOR", minor);
        bundle.putString("BEACON_EVENT", event);
        bundle.putLong("BEACON_EVENT_TIME", eventTime);
        intent.putExtras(bundle);

        return intent;
    }

    @Override

    public void onReceive(final Context context, final Intent intent) {

        // goAsync lets the work continue after onReceive returns. The matching finish call sits in
        // both terminal callbacks of the outer observer; without it the broadcast would stay
        // unfinished.
        final PendingResult result = goAsync();
        // The whole handling is wrapped in a Completable so the outer observer learns the final
        // outcome. The emitter completes or errors only when the inner sendRequest does, which is
        // after this lambda has returned.
        new CompletableCreate(emitter -> {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeaconBroadcastReceiver - onReceive()");

            // A missing Intent or missing extras ends the flow with an error. That error still
            // reaches the outer onError, so the pending result is finished.
            if(intent == null || intent.getExtras() == null){
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeaconBroadcastReceiver - onReceive() - intent == null || intent.getExtras() == null - return");
                emitter.onError(new Throwable("intent == null || intent.getExtras() == null"));
                return;
            }

            Bundle extras = intent.getExtras();
            // Absent keys fall back to empty strings. A missing event time becomes the current
            // time at the moment of reading, not the time the event happened.
            String logUuid = extras.getString("BEACON_LOG_UUID", "");
            String uuid = extras.getString("BEACON_UUID", "");
            String major = extras.getString("BEACON_MAJOR", "");
            String minor = extras.getString("BEACON_MINOR", "");
            String event = extras.getString("BEACON_EVENT", "");
            long eventTime = extras.getLong("BEACON_EVENT_TIME", System.currentTimeMillis());

            // blockingGet waits for the stored settings on this worker thread, so the flag is
            // known before the sender is built.
            boolean isForegroundServiceEnabled = Pulsate.mPulsateDaggerComponent.dataManager().getPulsateSettings()
                    .subscribeOn(sf.a_2.c)
                    .observeOn(sf.a_2.c)
                    .blockingGet()
                    .isForegroundServiceEnabled;

            PulsateSendBeacon pulsateSendBeacon;
            if (isForegroundServiceEnabled) {
                pulsateSendBeacon = new PulsateSendBeacon(
                        context,
                        logUuid,
                        uuid,
                        major,
                        minor,
                        event,
                        eventTime,
                        PulsateConstants.SendBeaconMethod.BACKGROUND);
            } else {
                pulsateSendBeacon = new PulsateSendBeacon(
                        context,
                        logUuid,
                        uuid,
                        major,
                        minor,
                        event,
                        eventTime,
                        PulsateConstants.SendBeaconMethod.BACKGROUND);
            }

            // The Disposable passed to onSubscribe is not kept, so this request cannot be
            // cancelled from here.
            pulsateSendBeacon.sendRequest(false)
                    .subscribeOn(sf.a_2.c)
                    .observeOn(sf.a_2.c)
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onComplete() {
                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeaconBroadcastReceiver - sendRequest() - onComplete()");
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeaconBroadcastReceiver - sendRequest() - onError() - " + e.getMessage());
                            // tryAgain is called on the same sender before the error is passed on,
                            // so the outer flow still ends in onError and finishes the broadcast.
                            pulsateSendBeacon.tryAgain();

                            emitter.onError(e);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                    });
        })
                .subscribeOn(sf.a_2.c)
                .observeOn(sf.a_2.c)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeaconBroadcastReceiver - onReceive() - onComplete()");

                        if (result != null) {
                            result.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_BEACON_EVENTS, PulsateLogTag.PULSATE_BEACON_EVENT, "PulsateSendBeaconBroadcastReceiver - onReceive() - onError() - " + e.getMessage());

                        if (result != null) {
                            result.finish();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }
}
