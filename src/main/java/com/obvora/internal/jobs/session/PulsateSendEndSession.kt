/*
 * Ends a session on the server through one of four routes, picked by the SendEndSessionMethod
 * given to the constructor. tryAgain is the entry point. DIRECT sends at once and, if that fails,
 * hands over to a local broadcast. BROADCAST raises an intent from
 * PulsateEndSessionBroadcastReceiver, BACKGROUND schedules PulsateEndSessionJob, and FORCE sends
 * at once and only logs the result. The network call is wrapped in sendRequest as a lazy
 * Completable over the data manager's endSessionUpdateData stream, and the way that stream ends
 * decides whether stored user data is wiped.
 */
package com.obvora.internal.jobs.session

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obvora.internal.Pulsate
import com.obvora.internal.common.PulsateConstants.SendEndSessionMethod
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.network.PulsateRequestObserver
import com.obvora.internal.debug.PulsateDebugLogger
import com.obvora.internal.debug.PulsateLogTag
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.HttpException

class PulsateSendEndSession(private val mContext: Context, private val mSendEndSessionMethod: SendEndSessionMethod) {
    /*
      -- functions --
     */
    private fun sendDirectRequest() {
        // Runs the lazy request on the io scheduler. Success wipes stored user data. Any error
        // that sendRequest passes on falls back to the BROADCAST route through a fresh instance,
        // so the failed attempt is not repeated the same way.
        sendRequest().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(object : CompletableObserver {
            override fun onSubscribe(d: Disposable) {}
            override fun onComplete() {
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateSendEndSession - sendDirectRequest() - onComplete()")
                Pulsate.mPulsateDaggerComponent.dataManager().deleteAllUserData()
            }

            override fun onError(e: Throwable) {
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, e.message + "PulsateSendEndSession - sendDirectRequest() - onError() - ")
                PulsateSendEndSession(mContext, SendEndSessionMethod.BROADCAST).tryAgain()
            }
        })
    }

    /**
     * Defers the end-session send to PulsateEndSessionJob, scheduled with the context held by this
     * instance.
     */
    private fun startBackgroundJob() {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateSendEndSession - startBackgroundJob() - Sending Beacon Event immediately failed. Scheduling Job.")
        PulsateEndSessionJob.scheduleJob(mContext)
    }

    /*
      -- companion objects --
     */
    companion object {
        /**
         * Bridges the data manager's endSessionUpdateData stream into the emitter behind
         * sendRequest. The first onNext completes the emitter. Any later terminal call from the
         * stream is then dropped, because Rx create emitters ignore signals after the first
         * terminal one.
         */
        private fun subscribeSendRequest(emitter: CompletableEmitter) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateSendEndSession - sendRequest()")
            val dataManager: PulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager()
            dataManager.endSessionUpdateData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(object : PulsateRequestObserver<Any>() {
                        override fun onNext(o: Any) {
                            super.onNext(o)
                            emitter.onComplete()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // Decides whether the failure reaches the subscriber. For example, an
                            // HTTP 500 wipes user data and is reported, while an HTTP 404 is
                            // reported without wiping. A non-HTTP error whose message contains
                            // "Pulsate Error" is swallowed and completes, and one with a null
                            // message is reported.
                            var reportError = false

                            // --- Don't forget to delete the Database whenever needed ---- //

                            if (e is HttpException) {
                                if (e.code() == 500) {
                                    dataManager.deleteAllUserData()
                                }
                                reportError = true
                            } else {
                                if (e.message != null) {
                                    if (!e.message!!.contains("Pulsate Error")) {
                                        reportError = true
                                    }
                                } else {
                                    reportError = true
                                }
                            }
                            if (reportError) {
                                emitter.onError(e)
                            } else {
                                emitter.onComplete()
                            }
                        }

                        // The stream ended without error, so user data is wiped before completing,
                        // and subscribers see completion only after the deletion has been
                        // requested.
                        override fun onComplete() {
                            super.onComplete()
                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT, "PulsateSendGeofence - sendRequest() - sendGeofenceEvent() - onComplete()")
                            dataManager.deleteAllUserData()
                            emitter.onComplete()
                        }
                    })
        }
    }

    /**
     * Nothing is sent until the returned Completable is subscribed, and each subscription calls
     * subscribeSendRequest again, sending another request.
     */
    fun sendRequest(): Completable {
        return CompletableCreate { emitter: CompletableEmitter -> subscribeSendRequest(emitter) }
    }

    fun tryAgain() {
        when (mSendEndSessionMethod) {
            SendEndSessionMethod.DIRECT -> sendDirectRequest()
            SendEndSessionMethod.BROADCAST -> {
                // Hands the retry to whatever listens for this intent on LocalBroadcastManager,
                // which delivers only within this app's process.
                val intent: Intent = PulsateEndSessionBroadcastReceiver.createIntent()
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
            }
            SendEndSessionMethod.BACKGROUND -> startBackgroundJob()
            // Sends the same request as DIRECT, but this observer only logs errors, with no
            // broadcast fallback and no data wipe of its own.
            SendEndSessionMethod.FORCE -> sendRequest()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(object : CompletableObserver {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onComplete() {
                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateSendEndSession - sendDirectRequest() - onComplete()")
                        }

                        override fun onError(e: Throwable) {
                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, e.message + "PulsateSendEndSession - sendDirectRequest() - onError() - ")
                        }
                    })
        }
    }

}
