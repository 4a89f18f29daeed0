package com.obvora.internal.features.debug

import com.obvora.internal.PulsateProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Switches for the SDK's debug output. A message is printed when its switch is on, or always while
 * test mode or multi-login mode is on; in test mode it is also kept in the log table.
 */
object PulsateDebugLogger {
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmField var UNIT_TEST_MODE: Boolean = false
    @JvmField var PULSATE_TEST_MODE: Boolean = false
    @JvmField var MULTI_LOGIN_MODE: Boolean = false

    @JvmField var LOG_PULSATE: Boolean = false
    @JvmField var LOG_PULSATE_MANAGER: Boolean = false
    @JvmField var LOG_PULSATE_USER_MANAGER: Boolean = false
    @JvmField var LOG_PULSATE_ANALYTICS_MANAGER: Boolean = false
    @JvmField var LOG_PULSATE_NEW_RELIC: Boolean = false
    @JvmField var LOG_SESSION_MANAGER: Boolean = false
    @JvmField var LOG_PULSATE_LIFECYCLE_MANAGER: Boolean = false
    @JvmField var LOG_ROOM: Boolean = false
    @JvmField var LOG_PULSATE_DATA_MANAGER: Boolean = false
    @JvmField var LOG_PULSATE_FCM_MANAGER: Boolean = false
    @JvmField var LOG_PULSATE_FCM: Boolean = false
    @JvmField var LOG_PULSATE_FEED_MANAGER: Boolean = false
    @JvmField var LOG_INBOX_MANAGER: Boolean = false
    @JvmField var LOG_IN_APP_MANAGER: Boolean = false
    @JvmField var LOG_LOCATION_MANAGER: Boolean = false
    @JvmField var LOG_LOCATION_UPDATE: Boolean = false
    @JvmField var LOG_GEOFENCE_MANAGER: Boolean = false
    @JvmField var LOG_GEOFENCE_EVENTS: Boolean = false
    @JvmField var LOG_BEACON_MANAGER: Boolean = false
    @JvmField var LOG_BEACON_EVENTS: Boolean = false
    @JvmField var PULSATE_LOG_NETWORK: Boolean = false

    @JvmStatic
    fun showLog(isEnabled: Boolean, logTag: PulsateLogTag, message: String) {
        if (isEnabled || PULSATE_TEST_MODE || MULTI_LOGIN_MODE) {
            Timber.tag(logTag.mTag).d(message)
        }
        if (PULSATE_TEST_MODE && !UNIT_TEST_MODE) {
            PulsateProvider.getDI().dataManager().insertPulsateLog(logTag.mTag, message)
        }
    }

    /** Job logs are always kept in the job log table, so a job's runs can be read back later. */
    @JvmStatic
    fun showJobLog(isEnabled: Boolean, logTag: PulsateLogTag, message: String) {
        if (isEnabled || PULSATE_TEST_MODE || MULTI_LOGIN_MODE) {
            Timber.tag(logTag.mTag).d(message)
        }
        mScope.launch { PulsateProvider.getDI().dataManager().insertPulsateJobLog(logTag.mTag, message) }
    }
}
