/*
 * Bridges Firebase Cloud Messaging into the library: incoming messages and token refreshes arrive
 * through the service callbacks, and each is logged and then passed to the static methods of
 * PulsateFcmHandler. Separately, getFcmToken lets callers fetch the current token on demand by
 * turning Firebase's callback-based token task into a reactive stream. Every path through that
 * stream (cancellation, failure, a thrown exception or success) emits one string and then
 * completes. Subscribers therefore receive either the token or an empty string, and never an error
 * signal.
 */
package com.obvora.internal.messaging.fcm.receiver;

import cf.n_2;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.fcm.PulsateFcmHandler;

import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import lf.e_2;

public class PulsateFirebaseMessagingService extends FirebaseMessagingService {
    public PulsateFirebaseMessagingService() {
        super();
    }

    /**
     * The lambda runs once per subscription, so each subscriber starts its own getToken() request;
     * the resulting stream is passed to e_2 together with an empty string.
     */
    public static n_2<String> getFcmToken() {
        // Emits the current FCM token, or an empty string when it cannot be obtained
        ObservableCreate<String> create = new ObservableCreate<>(emitter -> {
            try {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCanceledListener(() -> {
                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateFirebaseMessagingService - getFcmToken() - FirebaseMessaging.getInstance().getToken() - addOnCanceledListener()");
                            emitter.onNext("");
                            emitter.onComplete();
                        })
                        .addOnFailureListener(exception -> {
                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateFirebaseMessagingService - getFcmToken() - FirebaseMessaging.getInstance().getToken() - addOnFailureListener() - " + exception.getMessage());
                            exception.printStackTrace();
                            emitter.onNext("");
                            emitter.onComplete();
                        })
                        .addOnSuccessListener(token -> {
                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateFirebaseMessagingService - getFcmToken() - FirebaseMessaging.getInstance().getToken() - addOnSuccessListener()");
                            emitter.onNext(token);
                            emitter.onComplete();
                        });
            } catch (Exception e) {
                // Exceptions thrown synchronously by getInstance() or while the listeners are
                // being registered land here and become the same empty-string result as a failed
                // task, so the stream stays free of errors.
                e.printStackTrace();
                emitter.onNext("");
                emitter.onComplete();
            }
        });
        return new e_2<>(create, "");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_FCM, "FCM From: " + message.getFrom());
        PulsateFcmHandler.onMessageReceived(message);
    }

    @Override
    public void onNewToken(String token) {
        // The superclass callback runs before the new token is logged and handed to
        // PulsateFcmHandler.
        super.onNewToken(token);
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_FCM, "FCM Refreshed token: " + token);
        PulsateFcmHandler.onNewToken(token);
    }
}
