/*
 * Names the one settings property each update writes; PulsateUpdateSettings parses the text value
 * to that property's type.
 */
package com.obvora.internal.features.settings.use_case

/** The settings field that an update writes. */
enum class PulsateSettingsField {
    UPDATE_APP_ID,
    UPDATE_APP_KEY,
    UPDATE_SESSION_START,
    UPDATE_LAST_SESSION_START,
    UPDATE_IN_APP_DURATION,
    UPDATE_NEW_THREAD_BTN,
    UPDATE_USE_INITIALS,
    UPDATE_USE_INBOX_RIGHT_BTN,
    UPDATE_SERVER_URL,
    UPDATE_TEST_MODE,
    UPDATE_FCM_TOKEN
}
