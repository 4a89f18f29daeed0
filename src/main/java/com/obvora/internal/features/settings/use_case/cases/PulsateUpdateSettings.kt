/*
 * Applies one field change to the stored settings through the settings repo.
 */
package com.obvora.internal.features.settings.use_case.cases

import com.obvora.internal.data.room.settings.PulsateSettingsRepo
import com.obvora.internal.features.settings.use_case.PulsateSettingsField

class PulsateUpdateSettings(
    private val repo: PulsateSettingsRepo,
) {
    /** Writes one settings field; the value comes as text, e.g. "true" or "8". */
    suspend operator fun invoke(key: PulsateSettingsField, value: String) {
        // The lambda changes only the one property the key picks, on the settings object the repo
        // hands it.
        repo.updateSettings { settings ->
            when (key) {
                PulsateSettingsField.UPDATE_APP_ID -> settings.appId = value
                PulsateSettingsField.UPDATE_APP_KEY -> settings.apiKey = value
                // Only the exact text "true" sets true; "True", "1" and empty text all set false.
                PulsateSettingsField.UPDATE_SESSION_START -> settings.sessionStart = value == "true"
                // A value that is not a whole number, such as empty text or "8.5", throws
                // NumberFormatException inside the update.
                PulsateSettingsField.UPDATE_LAST_SESSION_START -> settings.lastSessionStartMillis = value.toLong()
                // Parsed the same way but limited to the Int range, so "3000000000" also throws.
                PulsateSettingsField.UPDATE_IN_APP_DURATION -> settings.inAppDuration = value.toInt()
                PulsateSettingsField.UPDATE_NEW_THREAD_BTN -> settings.isNewThreadBtnEnabled = value == "true"
                PulsateSettingsField.UPDATE_USE_INITIALS -> settings.useInitialsForUserAvatar = value == "true"
                PulsateSettingsField.UPDATE_USE_INBOX_RIGHT_BTN -> settings.isInboxRightBtnEnabled = value == "true"
                PulsateSettingsField.UPDATE_SERVER_URL -> settings.serverUrl = value
                PulsateSettingsField.UPDATE_TEST_MODE -> settings.isTestMode = value == "true"
                PulsateSettingsField.UPDATE_FCM_TOKEN -> settings.fcmToken = value
            }
        }
    }
}
