/*
 * A broadcast receiver that sends the end-session request when the END_SESSION action arrives,
 * keeping the broadcast open until the request settles. onReceive calls goAsync, then wraps
 * dispatchReceive in a Completable that runs on an io thread. dispatchReceive reads the settings,
 * starts the request, and completes or fails the outer emitter from the request's callbacks. The
 * outer observer finishes the pending result on either outcome. On failure, tryAgain on the sender
 * is called before the error moves outward.
 */
package com.obvora.internal.jobs.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obvora.internal.Pulsate
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.debug.PulsateDebugLogger
import com.obvora.internal.debug.PulsateLogTag
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

                    internal class PulsateEndSessionBroadcastReceiver : BroadcastReceiver() {
                        override fun onReceive(context: Context, intent: Intent) {

                            // Keeps the receiver alive until the end session request has finished
                            val pendingResult = goAsync()

                            // Nothing runs until the subscribe below. subscribeOn moves
                            // dispatchReceive, including its blocking settings read, off the main
                            // thread that onReceive runs on.
                            val onSubscribe = CompletableOnSubscribe { emitter -> dispatchReceive(context, emitter) };
                            Completable.create(onSubscribe)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribe(object : CompletableObserver {
                                    override fun onSubscribe(d: Disposable) {
                                    }

                                    // Completable.create routes a throw from dispatchReceive, such
                                    // as a failed settings read, to this onError, so the pending
                                    // result is still finished in that case.
                                    override fun onError(e: Throwable) {
                                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER,
                                            e.message + "PulsateEndSessionBroadcastReceiver - onReceive() - onError() - ");
                                        // Each terminal path must call finish exactly once. Until
                                        // it is called the broadcast stays open, and the system
                                        // limits how long that may last.
                                        if (pendingResult != null) {
                                            pendingResult.finish()
                                        }
                                    }

                                    override fun onComplete() {
                                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER,
                                            "PulsateEndSessionBroadcastReceiver - onReceive() - onComplete()");
                                            if (pendingResult != null) {
                                                pendingResult.finish()
                                            }
                                    }
                                })
                        }

                        companion object {
                            /**
                             * createIntent sets only this action and no component, so delivery
                             * reaches only receivers registered for this action string.
                             */
                            const val PULSATE_END_SESSION_BROADCAST = "com.obvora.internal.broadcast.END_SESSION"

                            @JvmStatic
                            fun createIntent(): Intent {
                                return Intent(PULSATE_END_SESSION_BROADCAST)
                            }

                            /**
                             * Runs on an io thread, and its two steps happen in order. blockingGet
                             * waits for the settings, while the request subscription returns at
                             * once. The emitter is resolved later from the request's callbacks,
                             * which keeps the outer chain and the broadcast open until then.
                             */
                            private fun dispatchReceive(context: Context, emitter: CompletableEmitter) {
                                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER,
                                    "PulsateEndSessionBroadcastReceiver - onReceive()");
                                val settings = Pulsate.mPulsateDaggerComponent.dataManager().pulsateSettings
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .blockingGet()
                                val pulsateSendEndSession = if (settings.isForegroundServiceEnabled) {
                                    PulsateSendEndSession(context, PulsateConstants.SendEndSessionMethod.BACKGROUND)
                                } else {
                                    PulsateSendEndSession(context, PulsateConstants.SendEndSessionMethod.BACKGROUND)
                                }
                                pulsateSendEndSession
                                    .sendRequest()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .subscribe(object : CompletableObserver {
                                        override fun onSubscribe(d: Disposable) {
                                        }

                                        override fun onError(e: Throwable) {
                                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER,
                                                e.message + "PulsateEndSessionBroadcastReceiver - sendRequest() - onError() - ");
                                            // tryAgain runs before the error is passed to the
                                            // emitter, so any follow-up it starts is already under
                                            // way when the receiver finishes the broadcast.
                                            pulsateSendEndSession.tryAgain();

                                            emitter.onError(e)
                                        }

                                        override fun onComplete() {
                                            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER,
                                                "PulsateEndSessionBroadcastReceiver - sendRequest() - onComplete()");
                                            emitter.onComplete()
                                        }
                                    })
                            }
                        }
                    }
