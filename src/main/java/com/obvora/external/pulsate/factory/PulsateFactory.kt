/*
 * Hands out the manager from the dependency provider. The no-argument form only logs and returns
 * it. The credential form first rejects an id or key that is empty or contains a space by
 * returning null. Otherwise it sets the authorization data on the manager and returns the manager.
 */
package com.obvora.external.pulsate.factory

import com.obvora.external.pulsate.common.PulsateAuthData
import com.obvora.external.pulsate.manager.IPulsateManager
import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import java.security.NoSuchAlgorithmException

object PulsateFactory {

    fun getInstance(): IPulsateManager {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "IPulsateManager getInstance()")

        return PulsateProvider.getDI().pulsateManager()
    }

    @Throws(NoSuchAlgorithmException::class)
    fun getInstance(authData: PulsateAuthData): IPulsateManager? {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "IPulsateManager getInstance(mAppId=${authData.mAppId})")

        if (authData.mAppId.isEmpty() || authData.mAppId.contains(" ")) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "APP_ID is invalid - ${authData.mAppId}")
            return null
        }
        if (authData.mAppKey.isEmpty() || authData.mAppKey.contains(" ")) {
            // Unlike the id above, the key itself is kept out of the log.
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "APP_KEY is invalid")
            return null
        }

        // Credentials are set before returning, so the caller gets a manager that already has
        // them.
        PulsateProvider.getDI().pulsateManager().setAuthorizationData(authData)

        return PulsateProvider.getDI().pulsateManager()
    }
}
