/*
 * Holds one in-app notification, plus flags for each report kind (delivery, bounce, impression,
 * click and dismiss) that start true and can be changed later because they are var. isValid checks
 * the required fields in a fixed order and rejects the notification at the first empty one,
 * logging which field it was. isEmpty instead detects a notification whose core fields are all at
 * their zero or blank values.
 */
package com.obvora.internal.data.model.session.inappnotification

import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag

data class PulsateInAppNotification(
    val createdAt: Int,
    val guid: String,
    val position: String,
    val size: String,
    val type: String,
    val campaignGuid: String,
    val allowReply: Boolean,
    val front: List<PulsateInAppFront>,
    var sendDelivery: Boolean = true,
    var sendBounce: Boolean = true,
    var sendImpression: Boolean = true,
    var sendClick: Boolean = true,
    var sendDismiss: Boolean = true,
    var contentDescription: String = ""
) {

    /**
     * Returns at the first failing check, so only one log line is written even when several fields
     * are empty. position, createdAt and allowReply are never checked, so a notification with a
     * blank position still passes.
     */
    fun isValid(): Boolean {

        if (guid.isEmpty()) {
            PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_IN_APP_MANAGER,
                PulsateLogTag.PULSATE_IN_APP_MANAGER,
                "guid == null || guid.isEmpty()"
            )
            return false
        }
        if (campaignGuid.isEmpty()) {

            PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_IN_APP_MANAGER,
                PulsateLogTag.PULSATE_IN_APP_MANAGER,
                "campaignGuid == null || campaignGuid.isEmpty()"
            )

            return false
        }
        if (type.isEmpty()) {
            PulsateDebugLogger.showLog(

                PulsateDebugLogger.LOG_IN_APP_MANAGER,
                PulsateLogTag.PULSATE_IN_APP_MANAGER,
                "type == null || type.isEmpty()"
            )
            return false
        }
        if (size.isEmpty()) {
            PulsateDebugLogger.showLog(

                PulsateDebugLogger.LOG_IN_APP_MANAGER,
                PulsateLogTag.PULSATE_IN_APP_MANAGER,
                "size == null || size.isEmpty()"
            )
            return false
        }

        if (front.isEmpty()) {
            PulsateDebugLogger.showLog(

                PulsateDebugLogger.LOG_IN_APP_MANAGER,
                PulsateLogTag.PULSATE_IN_APP_MANAGER,
                "front == null || front.isEmpty()"
            )

            return false
        }
        return true
    }

    /**
     * Uses isBlank, so a guid made only of spaces counts as empty here, while isValid, which uses
     * isEmpty, accepts it. All seven conditions must hold, so any one filled field makes the
     * result false.
     */
    fun isEmpty(): Boolean {
        return createdAt == 0 && guid.isBlank() && position.isBlank() && size.isBlank() && type.isBlank()
                && campaignGuid.isBlank() && front.isEmpty()
    }
}
