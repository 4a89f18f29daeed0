/*
 * Starts a server session and maps its outcome to a PulsateResource: Blocked, Success with the
 * start data, or Error. The last emitted outcome is kept so logCurrentState can print it.
 */
package com.obvora.internal.features.session

import com.obvora.internal.common.PulsateResource
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.session.PulsateStartAndGetData
import com.obvora.internal.data.room.PulsateRoomManager
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.util.PulsateUtils
import io.reactivex.rxjava3.core.Observable

/**
 * Starts a session on the server. A blacklisted app token gives Blocked without a request; a
 * failed start is retried [retries] times before it gives Error.
 */
class PulsateSessionManagerPrivate(
    private val mPulsateDataManager: PulsateDataManager,
    private val mPulsateRoomManager: PulsateRoomManager,
    private val mPulsateUtils: PulsateUtils
) {
    /**
     * Set only when a start's stream emits, so it stays null until something subscribes.
     */
    private var mLastStart: PulsateResource<PulsateStartAndGetData?>? = null

    private fun log(message: String) =
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, message)

    fun start(aliasChanged: Boolean, retries: Int): Observable<PulsateResource<PulsateStartAndGetData?>> {
        log("PulsateSessionManagerPrivate - start(aliasChanged = $aliasChanged, retries = $retries)")
        val token = mPulsateUtils.getApiAccessToken()
        // A blank token skips the blacklist lookup and goes straight to the server.
        if (token.isNotBlank() && mPulsateRoomManager.isAccessTokenBlacklisted(token)) {
            return Observable.just<PulsateResource<PulsateStartAndGetData?>>(PulsateResource.Blocked()).doOnNext { mLastStart = it }
        }
        // retry resubscribes up to retries times, so retries = 2 allows three attempts. Only the
        // last failure becomes Error, and that ends the stream normally rather than as an error.
        return mPulsateDataManager.startSessionGetData()
            .retry(retries.toLong())
            .map<PulsateResource<PulsateStartAndGetData?>> { PulsateResource.Success(it.data) }
            .onErrorReturn { PulsateResource.Error(it) }
            .doOnNext { mLastStart = it }
    }

    fun logCurrentState() {
        log("PulsateSessionManagerPrivate - last start: $mLastStart")
    }
}
