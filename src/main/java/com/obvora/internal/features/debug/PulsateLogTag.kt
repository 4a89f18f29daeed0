package com.obvora.internal.features.debug

import com.obvora.internal.PulsateProvider
import timber.log.Timber

/**
 * Log tags of the SDK's debug logger; mTag is the text stored with each log line.
 */
enum class PulsateLogTag(val mTag: String) {
    PULSATE("PULSATE"),
    PULSATE_MANAGER("PULSATE_MANAGER"),
    PULSATE_USER_MANAGER("PULSATE_USER_MANAGER"),
    PULSATE_ANALYTICS_MANAGER("PULSATE_ANALYTICS_MANAGER"),
    PULSATE_NEW_RELIC("PULSATE_NEW_RELIC"),
    PULSATE_SESSION_MANAGER("PULSATE_SESSION_MANAGER"),
    PULSATE_LIFECYCLE_MANAGER("PULSATE_LIFECYCLE_MANAGER"),
    PULSATE_DATA_MANAGER("PULSATE_DATA_MANAGER"),
    PULSATE_FCM("PULSATE_FCM"),
    PULSATE_FCM_MANAGER("PULSATE_FCM_MANAGER"),
    PULSATE_FEED_MANAGER("PULSATE_FEED_MANAGER"),
    PULSATE_INBOX_MANAGER("PULSATE_INBOX_MANAGER"),
    PULSATE_IN_APP_MANAGER("PULSATE_IN_APP_MANAGER"),
    PULSATE_LOCATION_MANAGER("PULSATE_LOCATION_MANAGER"),
    PULSATE_GEOFENCE_MANAGER("PULSATE_GEOFENCE_MANAGER"),
    PULSATE_GEOFENCE_EVENT("PULSATE_GEOFENCE_EVENT"),
    PULSATE_BEACON_MANAGER("PULSATE_BEACON_MANAGER"),
    PULSATE_BEACON_MANAGER_STATE("PULSATE_BEACON_MANAGER_STATE"),
    PULSATE_BEACON_MONITOR("PULSATE_BEACON_MONITOR"),
    PULSATE_BEACON_EVENT("PULSATE_BEACON_EVENT");

    companion object {
        private val ALL get() = values().toList()

        /**
         * Hands the stored logs of every tag to the log output when test mode ends. The log storage
         * bucket is not part of this build, so nothing leaves the device.
         */
        fun sendLogsToFirebaseStorage() {
            val dataManager = PulsateProvider.getDI().dataManager()
            ALL.forEach { tag ->
                dataManager.getAllPulsateLogsForTag(tag.mTag)?.blockingGet()?.filterNotNull()
                    ?.forEach { Timber.tag(tag.mTag).i(it.message) }
            }
        }

        /** Hands the stored screen records to the log output, as above. */
        suspend fun sendScreenLogsToFirebaseStorage() {
            PulsateProvider.getDI().dataManager().getAllScreenRecords()
                .forEach { Timber.tag(PULSATE_ANALYTICS_MANAGER.mTag).i("${it.name} ${it.duration}") }
        }
    }
}
