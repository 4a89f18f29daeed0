package com.obvora.internal.features.debug

import com.obvora.internal.PulsateProvider
import timber.log.Timber

/**
 * Log tags of the SDK's debug logger; mTag is the text stored with each log line.
 */
class PulsateLogTag private constructor(val mTag: String) {

    companion object {
        @JvmField val PULSATE = PulsateLogTag("PULSATE")
        @JvmField val PULSATE_MANAGER = PulsateLogTag("PULSATE_MANAGER")
        @JvmField val PULSATE_USER_MANAGER = PulsateLogTag("PULSATE_USER_MANAGER")
        @JvmField val PULSATE_ANALYTICS_MANAGER = PulsateLogTag("PULSATE_ANALYTICS_MANAGER")
        @JvmField val PULSATE_NEW_RELIC = PulsateLogTag("PULSATE_NEW_RELIC")
        @JvmField val PULSATE_SESSION_MANAGER = PulsateLogTag("PULSATE_SESSION_MANAGER")
        @JvmField val PULSATE_LIFECYCLE_MANAGER = PulsateLogTag("PULSATE_LIFECYCLE_MANAGER")
        @JvmField val PULSATE_DATA_MANAGER = PulsateLogTag("PULSATE_DATA_MANAGER")
        @JvmField val PULSATE_FCM = PulsateLogTag("PULSATE_FCM")
        @JvmField val PULSATE_FCM_MANAGER = PulsateLogTag("PULSATE_FCM_MANAGER")
        @JvmField val PULSATE_FEED_MANAGER = PulsateLogTag("PULSATE_FEED_MANAGER")
        @JvmField val PULSATE_INBOX_MANAGER = PulsateLogTag("PULSATE_INBOX_MANAGER")
        @JvmField val PULSATE_IN_APP_MANAGER = PulsateLogTag("PULSATE_IN_APP_MANAGER")
        @JvmField val PULSATE_LOCATION_MANAGER = PulsateLogTag("PULSATE_LOCATION_MANAGER")
        @JvmField val PULSATE_GEOFENCE_MANAGER = PulsateLogTag("PULSATE_GEOFENCE_MANAGER")
        @JvmField val PULSATE_GEOFENCE_EVENT = PulsateLogTag("PULSATE_GEOFENCE_EVENT")
        @JvmField val PULSATE_BEACON_MANAGER = PulsateLogTag("PULSATE_BEACON_MANAGER")
        @JvmField val PULSATE_BEACON_MANAGER_STATE = PulsateLogTag("PULSATE_BEACON_MANAGER_STATE")
        @JvmField val PULSATE_BEACON_MONITOR = PulsateLogTag("PULSATE_BEACON_MONITOR")
        @JvmField val PULSATE_BEACON_EVENT = PulsateLogTag("PULSATE_BEACON_EVENT")

        private val ALL = listOf(
            PULSATE, PULSATE_MANAGER, PULSATE_USER_MANAGER, PULSATE_ANALYTICS_MANAGER, PULSATE_NEW_RELIC,
            PULSATE_SESSION_MANAGER, PULSATE_LIFECYCLE_MANAGER, PULSATE_DATA_MANAGER, PULSATE_FCM,
            PULSATE_FCM_MANAGER, PULSATE_FEED_MANAGER, PULSATE_INBOX_MANAGER, PULSATE_IN_APP_MANAGER,
            PULSATE_LOCATION_MANAGER, PULSATE_GEOFENCE_MANAGER, PULSATE_GEOFENCE_EVENT, PULSATE_BEACON_MANAGER,
            PULSATE_BEACON_MANAGER_STATE, PULSATE_BEACON_MONITOR, PULSATE_BEACON_EVENT
        )

        /**
         * Hands the stored logs of every tag to the log output when test mode ends. The log storage
         * bucket is not part of this build, so nothing leaves the device.
         */
        fun sendLogsToFirebaseStorage() {
            val dataManager = PulsateProvider.getDI().dataManager()
            ALL.forEach { tag ->
                dataManager.getAllPulsateLogsForTag("%" + tag.mTag + "%")?.blockingGet()?.filterNotNull()
                    ?.forEach { Timber.tag(tag.mTag).i(it.message) }
            }
        }

        /** Hands the stored screen records to the log output, as above. */
        suspend fun sendScreenLogsToFirebaseStorage() {
            PulsateProvider.getDI().dataManager().getAllScreenRecords()
                .forEach { Timber.tag(PULSATE_ANALYTICS_MANAGER.mTag).i("${it.name} ${it.timeSpent}") }
        }
    }
}
