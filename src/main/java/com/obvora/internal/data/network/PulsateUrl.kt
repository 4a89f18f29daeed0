/*
 * Holds the default server address and the relative endpoint paths for API calls, all as
 * compile-time constants. HTTPS_PATH is the fallback domain that PulsateRequestInterceptor uses
 * when no server URL is stored, and changeData stores a new server URL in the settings.
 */
package com.obvora.internal.data.network

import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.settings.use_case.PulsateSettingsField

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PulsateUrl {
    const val DOMAIN_URL = "app.notify-service.example"
    const val HTTPS = "https://"
    const val HTTPS_PATH = "${HTTPS}${DOMAIN_URL}"

    const val SET_ALIAS = "/api/mobile/v2/general/set_alias"
    const val START_SESSION = "/api/mobile/v4/sessions/start"
    const val END_SESSION = "/api/mobile/v4/sessions/end"
    const val CREATE_MESSAGE = "/api/mobile/v2/messages/create_message"
    const val CREATE_TALK = "/api/mobile/v2/messages/create_talk"
    const val GET_DATA = "/api/mobile/v4/localizations/data"
    const val UPDATE_USER = "/api/mobile/v4/users/update"
    const val SEND_CUSTOM_EVENT = "/api/mobile/v2/general/send_in_app_events"
    const val GET_INBOX = "/api/mobile/v2/messages/get_inbox"
    const val GET_INBOX_ITEM = "/api/mobile/v2/messages/get_inbox_item"
    const val GET_MESSAGES = "/api/mobile/v2/messages/get_messages"
    const val SEND_BEACON_ACTION = "/api/mobile/v2/general/send_beacon_event"
    const val SEND_GEOFENCE_EVENT = "/api/mobile/v2/general/send_geofence_event"
    const val ARCHIVE = "/api/mobile/v2/general/archive"
    const val LOGOUT = "/api/mobile/v2/general/logout"
    const val LOCATION_SETTINGS = "/api/mobile/v2/general/update_location_tracking"
    const val PUSH_PREFERENCES = "/api/mobile/v2/general/update_push_preferences"
    const val PRIVACY = "/api/mobile/v2/general/privacy"

    fun changeData(domainUrl: String, https: String) {
        GlobalScope.launch(Dispatchers.IO) {
            PulsateProvider.getDI().settingsUseCases().getUpdateSettings().invoke(
                PulsateSettingsField.UPDATE_SERVER_URL,
                "$https$domainUrl"
            )
        }
    }
}
