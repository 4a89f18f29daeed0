/*
 * Holds global debug switches and builds a text snapshot of SDK state. createBaseState chains
 * three reactive steps that share one StringBuilder: it reads the settings, then generates an API
 * access token, then fetches current user data. Each step appends its lines and returns the source
 * that feeds the next step. logState and showLog store messages through the data manager under a
 * log tag. showLog writes only when the call is forced or when test or multi-login mode is on.
 */
package com.obvora.internal.debug

import com.obvora.internal.Pulsate
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource

internal object PulsateDebugLogger {
    @JvmField var UNIT_TEST_MODE: Boolean = false
    /**
     * PulsateDebugManager sets and clears this flag in enterTestMode and exitTestMode. Together
     * with MULTI_LOGIN_MODE it decides whether non-forced showLog calls are written.
     */
    @JvmField var PULSATE_TEST_MODE: Boolean = false
    @JvmField var MULTI_LOGIN_MODE: Boolean = false

    @JvmField var LOG_NETWORK: Boolean = false
    @JvmField var LOG_ROOM_MIGRATION: Boolean = false
    @JvmField var LOG_ROOM: Boolean = false
    @JvmField var LOG_BEACON_EVENTS: Boolean = false
    @JvmField var LOG_GEOFENCE_EVENTS: Boolean = false
    @JvmField var LOG_BEACON_MANAGER: Boolean = false
    @JvmField var LOG_GEOFENCE_MANAGER: Boolean = false
    @JvmField var LOG_LOCATION_MANAGER: Boolean = false
    @JvmField var LOG_PULSATE_MANAGER: Boolean = false
    @JvmField var LOG_PULSATE_MANAGER_LOW: Boolean = false
    @JvmField var LOG_PULSATE_FCM: Boolean = false
    @JvmField var LOG_SESSION_MANAGER: Boolean = false
    @JvmField var LOG_IN_APP_MANAGER: Boolean = false
    @JvmField var LOG_ACTIVITY_LIFE: Boolean = false
    @JvmField var LOG_INBOX_MANAGER: Boolean = false
    @JvmField var LOG_PULSATE_JOB_MANAGER: Boolean = false

    @JvmStatic
    fun createBaseState(): Single<String> {
        // Each call gets a new builder that all three steps capture. The flatMap chain runs the
        // steps one after another, so the text always comes out in order: settings, token, user
        // data.
        val builder = StringBuilder()
        return Pulsate.mPulsateDaggerComponent.dataManager().pulsateSettings
            .flatMap { t -> builder.buildSettingsState(t) }
            .flatMap { t -> builder.buildAccessTokenState(t) }
            .flatMap { t -> builder.buildUserDataState(t) }
    }

    /**
     * Appends the app ID and key, then returns the token source. Its emitted token becomes the
     * input of buildAccessTokenState.
     */
    private fun StringBuilder.buildSettingsState(settings: PulsateSettingsDBO): SingleSource<String> {
        this.append("App ID: ${settings.appId}").append("\n")
        this.append("App Key: ${settings.apiKey}").append("\n")
        return Pulsate.mPulsateDaggerComponent.utils().generateApiAccessToken()
    }

    /**
     * Appends the token, then returns the current-user source that feeds buildUserDataState.
     */
    private fun StringBuilder.buildAccessTokenState(token: String): SingleSource<PulsateUserDataDBO> {
        this.append("Access Token: ${token}").append("\n")
        return Pulsate.mPulsateDaggerComponent.dataManager().pulsateCurrentUserData
    }

    /**
     * Last step: appends the user fields and device and permission values, then emits the whole
     * accumulated text as the chain's result.
     */
    private fun StringBuilder.buildUserDataState(data: PulsateUserDataDBO): Single<String> {
        this.append("Alias: ${data.alias}").append("\n")
        this.append("Privacy: ${data.privacy}").append("\n")

        this.append("Pulsate Push Enabled: ${data.isPushEnabled}").append("\n")
        this.append("Pulsate Location Enabled: ${data.isLocationEnabled}").append("\n")

        // These values are appended as they are, with no label in front of them.
        this.append("${PulsateDebugUtils.sdkVersion}").append("\n")
        this.append("${PulsateDebugUtils.appVersion}").append("\n")

        // Both SDK values go on one line, separated by a single space.
        this.append("${PulsateDebugUtils.minSDK} ${PulsateDebugUtils.targetSDK}").append("\n")

        /**
         * Permissions
         */
        this.append("${PulsateDebugUtils.isNearbyPermissionGranted}").append("\n")
        this.append("${PulsateDebugUtils.isLocationPermissionGranted}").append("\n")
        this.append("${PulsateDebugUtils.isBackgroundLocationPermissionGranted}").append("\n")

        this.append("${PulsateDebugUtils.isPushPermissionGranted}").append("\n")

        /**
         * System statuses
         */
        this.append("${PulsateDebugUtils.getBleState()}").append("\n")
        this.append("${PulsateDebugUtils.getLocationState()}").append("\n")

        // The trailing blank line separates this snapshot from any text that is appended after it.
        this.append("\n")
        return Single.just(this.toString())
    }

    @JvmStatic
    fun logState(logTag: PulsateLogTag, state: String?) {
        // The state is written under the given tag only, and a null state is passed on unchanged.
        Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateLog(logTag.mTag, state)
    }

    @JvmStatic
    fun showLog(isForced: Boolean, logTag: PulsateLogTag, message: String) {
        // A forced message is written whatever the mode flags say. The early return stops it from
        // being written a second time when a mode is also on.
        if (isForced) {
            rm.a_2.a.c("${logTag.mTag} ${message}")
            // Each message is stored twice, once under its own tag and once under PULSATE_FULL, so
            // the full log gathers every message.
            Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateLog(logTag.mTag, message)
            Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateLog(PulsateLogTag.PULSATE_FULL.mTag, message)
            return
        }

        // Without force, messages are dropped unless test or multi-login mode is active.
        if (PULSATE_TEST_MODE || MULTI_LOGIN_MODE) {
            rm.a_2.a.c("${logTag.mTag} ${message}")
            Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateLog(logTag.mTag, message)
            Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateLog(PulsateLogTag.PULSATE_FULL.mTag, message)
        }
    }
}
