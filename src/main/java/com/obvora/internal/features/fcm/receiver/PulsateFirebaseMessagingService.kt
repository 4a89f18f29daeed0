/*
 * Entry point for Firebase Cloud Messaging. It logs each incoming message and each token refresh,
 * then hands them to PulsateFcmHandler, which does the real processing. The companion turns
 * Firebase's asynchronous token Task into an RxJava Single. Cancellation, failure and a
 * synchronous exception all turn into an empty-string token instead of an error, so callers never
 * see the Single fail. Failures and exceptions, but not cancellation, are also passed to the
 * DI-provided pulsateNewRelicManager.
 */
package com.obvora.internal.features.fcm.receiver

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.fcm.PulsateFcmHandler

class PulsateFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_MANAGER,
            PulsateLogTag.PULSATE_FCM,
            "FCM From: ${remoteMessage.from}"
        )

        PulsateFcmHandler.onMessageReceived(remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_MANAGER,
            PulsateLogTag.PULSATE_FCM,
            "FCM Refreshed token: $token"
        )

        PulsateFcmHandler.onNewToken(token)
    }

    companion object {

        // Emits the current FCM token, or an empty string when it cannot be obtained
        @JvmStatic
        fun getFcmToken(): Single<String> {
                // Each path emits exactly one value and then completes, so the stream downstream
                // always ends with one item once the Task settles.
                val observable = Observable.create<String> { emitter ->
                    try {
                        FirebaseMessaging.getInstance().token
                            .addOnCanceledListener {
                                PulsateDebugLogger.showLog(
                                    PulsateDebugLogger.LOG_PULSATE_FCM,
                                    PulsateLogTag.PULSATE_FCM,
                                    "PulsateFirebaseMessagingService - getFcmToken() - FirebaseMessaging.getInstance().getToken() - addOnCanceledListener()"
                                )
                                // A cancelled Task still emits "", so subscribers are not left
                                // waiting for a value that would never come.
                                emitter.onNext("")
                                emitter.onComplete()
                            }
                            .addOnFailureListener { exception ->
                                PulsateDebugLogger.showLog(
                                    PulsateDebugLogger.LOG_PULSATE_FCM,
                                    PulsateLogTag.PULSATE_FCM,
                                    "PulsateFirebaseMessagingService - getFcmToken() - " +
                                            "FirebaseMessaging.getInstance().getToken() - addOnFailureListener() - "
                                            + exception.message
                                )
                                // The failure is recorded before the fallback value goes out, so
                                // it is logged even though the caller only sees "".
                                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
                                emitter.onNext("")
                                emitter.onComplete()
                            }
                            .addOnSuccessListener { fcmToken ->
                                PulsateDebugLogger.showLog(
                                    PulsateDebugLogger.LOG_PULSATE_FCM,
                                    PulsateLogTag.PULSATE_FCM,
                                    "PulsateFirebaseMessagingService - getFcmToken() - " +
                                            "FirebaseMessaging.getInstance().getToken() - addOnSuccessListener()"
                                )
                                emitter.onNext(fcmToken)
                                emitter.onComplete()
                            }
                    } catch (ex: Exception) {
                        // Catches exceptions thrown while the request is being set up, such as
                        // FirebaseMessaging.getInstance() throwing when Firebase is not
                        // initialised, and handles them like a failed Task.
                        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(ex)
                        emitter.onNext("")
                        emitter.onComplete()
                    }
                }
                // first("") turns the stream into a Single of its first item, with "" as the
                // default if it completes empty. If the Task never settles, the Single never
                // emits.
                return observable.first("")
            }
    }
}
