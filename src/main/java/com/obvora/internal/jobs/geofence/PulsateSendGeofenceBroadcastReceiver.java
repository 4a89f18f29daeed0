/*
 * Handles geofence transition broadcasts. createIntent stores the event code, geofence identifiers
 * and triggering coordinates as Intent extras, and onReceive opens an async broadcast result and
 * runs processGeofenceEvent inside a Completable. processGeofenceEvent reads the extras back,
 * loads settings with a blocking read, builds a PulsateSendGeofence and subscribes to sendRequest,
 * passing its outcome to the emitter. The outer observer finishes the pending result whichever way
 * the emitter ends. Every path in processGeofenceEvent must therefore signal the emitter or throw,
 * since the create operator also routes a thrown error to onError.
 */
package com.obvora.internal.jobs.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvora.internal.Pulsate;
import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate;

public class PulsateSendGeofenceBroadcastReceiver extends BroadcastReceiver {

    /**
     * createIntent uses this as the action of each geofence Intent it builds.
     */
    public static final String PULSATE_SEND_GEOFENCE_BROADCAST = "com.obvora.internal.broadcast.GEOFENCE_EVENT";

    /**
     * The event is stored as an int and the coordinates as doubles. No field is transformed, so
     * null strings are stored as given and read back as the empty-string defaults.
     */
    public static Intent createIntent(String logUuid, String guid, String name, int event, long eventTime, double triggeringLat, double triggeringLng) {
        Intent intent = new Intent(PulsateSendGeofenceBroadcastReceiver.PULSATE_SEND_GEOFENCE_BROADCAST);
        Bundle bundle = new Bundle ();
        bundle.putString("GEOFENCE_LOG_UUID", logUuid);
        bundle.putString("GEOFENCE_GUID", guid);
        bundle.putString("GEOFENCE_NAME", name);
        bundle.putInt("GEOFENCE_EVENT", event);
        bundle.putLong("GEOFENCE_EVENT_TIME", eventTime);
        bundle.putDouble("GEOFENCE_TRIGGERING_LAT", triggeringLat);
        bundle.putDouble("GEOFENCE_TRIGGERING_LNG", triggeringLng);
        intent.putExtras(bundle);

        return intent;
    }

    @Override

    public void onReceive(final Context context, final Intent intent) {

        // goAsync keeps the broadcast alive after onReceive returns, until one of the outer
        // callbacks calls finish.
        final PendingResult result = goAsync();
        // processGeofenceEvent receives the emitter and is responsible for ending it. Its declared
        // Throwable is allowed because the create callback may throw, and a throw ends the flow in
        // onError.
        new CompletableCreate(emitter -> processGeofenceEvent(intent, context, emitter))
                .subscribeOn(sf.a_2.c)
                .observeOn(sf.a_2.c)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofenceBroadcastReceiver - onReceive() - onComplete()");

                        // finish releases the broadcast held open by goAsync. It runs on success
                        // here and on failure below, so no outcome leaves the broadcast open.
                        if (result != null) {
                            result.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofenceBroadcastReceiver - onReceive() - onError() - " + e.getMessage());

                        if (result != null) {
                            result.finish();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Runs inside the create callback, on the scheduler given to subscribeOn. It returns before
     * the send finishes, and the emitter is ended later from the inner observer.
     */
    private void processGeofenceEvent(Intent intent, Context context, CompletableEmitter emitter) throws Throwable {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofenceBroadcastReceiver - onReceive()");

        // A null Intent or null extras ends the flow with an error rather than sending an empty
        // event. The outer onError still finishes the broadcast.
        if(intent == null || intent.getExtras() == null){
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofenceBroadcastReceiver - onReceive() - intent == null || intent.getExtras() == null - return");
            emitter.onError(new Throwable("intent == null || intent.getExtras() == null"));
            return;
        }

        Bundle extras = intent.getExtras();
        String logUuid = extras.getString("GEOFENCE_LOG_UUID", "");
        String guid = extras.getString("GEOFENCE_GUID", "");
        String name = extras.getString("GEOFENCE_NAME", "");
        // Missing fields default to event 0 and coordinates 0.0, so a missing coordinate cannot be
        // told apart from a real reading of 0.0. A missing time becomes the current time at the
        // moment of reading.
        int event = extras.getInt("GEOFENCE_EVENT", 0);
        long eventTime = extras.getLong("GEOFENCE_EVENT_TIME", System.currentTimeMillis());
        double triggeringLat = extras.getDouble("GEOFENCE_TRIGGERING_LAT", 0.00d);
        double triggeringLng = extras.getDouble("GEOFENCE_TRIGGERING_LNG", 0.00d);

        // blockingGet holds this worker thread until the settings arrive, so the flag is decided
        // before the sender is constructed.
        boolean isForegroundServiceEnabled = Pulsate.mPulsateDaggerComponent.dataManager().getPulsateSettings()
                .subscribeOn(sf.a_2.c)
                .observeOn(sf.a_2.c)
                .blockingGet()
                .isForegroundServiceEnabled;

        PulsateSendGeofence pulsateSendGeofence;
        if (isForegroundServiceEnabled) {
            pulsateSendGeofence = new PulsateSendGeofence(
                    context,
                    logUuid,
                    guid,
                    name,
                    event,
                    eventTime,
                    triggeringLat,
                    triggeringLng,
                    PulsateConstants.SendGeofenceMethod.BACKGROUND);
        } else {
            pulsateSendGeofence = new PulsateSendGeofence(
                    context,
                    logUuid,
                    guid,
                    name,
                    event,
                    eventTime,
                    triggeringLat,
                    triggeringLng,
                    PulsateConstants.SendGeofenceMethod.BACKGROUND);
        }

        // The inner Disposable is not stored, so nothing here can cancel the request once it has
        // started.
        pulsateSendGeofence.sendRequest(false)
                .subscribeOn(sf.a_2.c)
                .observeOn(sf.a_2.c)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofenceBroadcastReceiver - sendRequest() - onComplete()");
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofenceBroadcastReceiver - sendRequest() - onError() - " + e.getMessage());
                        // tryAgain is triggered on the same sender before the error is passed on.
                        // The emitter still receives the failure, so the outer observer finishes
                        // the broadcast.
                        pulsateSendGeofence.tryAgain();

                        emitter.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }
}
