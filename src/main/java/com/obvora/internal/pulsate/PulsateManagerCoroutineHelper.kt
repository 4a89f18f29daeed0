/*
 * Turns Rx streams from the data manager and the session manager into suspend calls that return a
 * PulsateResource. Each await method logs its call, subscribes inside suspendCoroutine and resumes
 * the caller from the Observer callbacks. Stream errors are caught and become
 * PulsateResource.Error, so callers check the result type and no exception is thrown. The
 * end-session and logout wrappers ignore emitted items and report Success(true) on completion.
 * Session start instead passes through the resource that the session manager emits.
 */
package com.obvora.internal.pulsate

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.obvora.internal.common.PulsateResource
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.session.PulsateStartAndGetData
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.session.PulsateSessionManagerPrivate
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Wraps the Rx calls of the data and session managers as suspend functions.
 */
class PulsateManagerCoroutineHelper(private val pulsateDataManager: PulsateDataManager,
                                           private val pulsateSessionManagerPrivate: PulsateSessionManagerPrivate) {

    /**
     * Logs under the pulsate manager log flag and tag, so output depends on the debug logger's
     * settings.
     */
    private fun log(logMessage: String) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, logMessage)
    }

    @Suppress("unused")
    suspend fun awaitEndSession() : PulsateResource<Boolean> {
        log("PulsateManagerCoroutineHelper - awaitEndSession()")
        // No subscribeOn or observeOn is applied here, so the callbacks, and therefore the resume,
        // run on whatever thread the end-session stream uses.
        return suspendCoroutine { continuation ->
            pulsateDataManager.endSessionUpdateData()
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {}
                    // Emitted items are ignored; only whether the stream completes or fails
                    // decides the result.
                    override fun onNext(t: Any) {}
                    override fun onError(e: Throwable) {
                        continuation.resume(PulsateResource.Error(e))
                    }
                    override fun onComplete() {
                        // Completion always maps to Success(true); an error maps to Error(e)
                        // instead.
                        continuation.resume(PulsateResource.Success(true))
                    }
                })
        }
    }

    @Suppress("unused")
    suspend fun awaitLogoutCurrentUser(): PulsateResource<Boolean> {
        log("PulsateManagerCoroutineHelper - awaitLogoutCurrentUser()")
        // Same completion-based pattern as awaitEndSession, applied to the logout stream.
        return suspendCoroutine { continuation ->
            pulsateDataManager.logoutCurrentUser()
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: Any) {}
                    override fun onError(e: Throwable) {
                        continuation.resume(PulsateResource.Error(e))
                    }
                    override fun onComplete() {
                        continuation.resume(PulsateResource.Success(true))
                    }
                })
        }
    }

    @Suppress("unused")
    suspend fun awaitSessionStart(aliasChanged: Boolean): PulsateResource<PulsateStartAndGetData?> {
        log("PulsateManagerCoroutineHelper - awaitSessionStart(aliasChanged == $aliasChanged)")
        return suspendCoroutine { continuation ->
            pulsateSessionManagerPrivate.start(aliasChanged,0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PulsateResource<PulsateStartAndGetData?>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: PulsateResource<PulsateStartAndGetData?>) {
                    // The emitted resource is returned unchanged, so Success or Error here is
                    // decided by the session manager rather than this wrapper.
                    continuation.resume(t)
                    }
                    override fun onError(e: Throwable) {
                        // A stream error is wrapped the same way as in the other two wrappers.
                        continuation.resume(PulsateResource.Error(e))
                    }
                    // Completion is ignored; the result comes only from onNext.
                    override fun onComplete() {}
                })
        }
    }
}
