package com.obvora.internal.features.fcm

import com.google.firebase.messaging.RemoteMessage
import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.fcm.notification.PulsateNotification
import com.obvora.internal.features.settings.use_case.PulsateSettingsField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Takes the push messages and token changes that reach the app, keeps the SDK's own and shows
 * them as notifications.
 */
object PulsateFcmHandler {

    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Keys that only the SDK's pushes carry: campaign guid, talk guid, destination type. */
    private val PULSATE_KEYS = listOf("cg", "tg", "dt")

    private fun log(message: String) =
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, message)

    /** True when the message was the SDK's (and was handled here). */
    fun onMessageReceived(remoteMessage: RemoteMessage?): Boolean {
        val data = remoteMessage?.data ?: return false
        val isTestMode = data["message"]?.startsWith("pulsate_test_mode") == true
        if (!isTestMode && PULSATE_KEYS.none { data.containsKey(it) }) return false
        log("PulsateFcmHandler - onMessageReceived($data)")
        val di = PulsateProvider.getDI()
        if (isTestMode) {
            di.pulsateDebugManager().handlePulsateNotification(data)
            return true
        }
        // The notifications read only their @Expose fields (the rest are the SDK's own objects).
        val gson = di.gson().newBuilder().excludeFieldsWithoutExposeAnnotation().create()
        val notification = gson.fromJson(gson.toJsonTree(data), PulsateNotification::class.java)
        mScope.launch {
            try {
                notification.createAndShow(data["badge"]?.toIntOrNull() ?: 0)
            } catch (e: Exception) {
                di.pulsateNewRelicManager().caughtException(e)
            }
        }
        return true
    }

    /** Keeps the new token and tells the server. */
    fun onNewToken(token: String) {
        log("PulsateFcmHandler - onNewToken()")
        mScope.launch {
            val di = PulsateProvider.getDI()
            di.settingsUseCases().getUpdateSettings().invoke(PulsateSettingsField.UPDATE_FCM_TOKEN, token)
            try {
                di.dataManager().updateUserKotlin()
            } catch (e: Exception) {
                di.pulsateNewRelicManager().caughtException(e)
            }
        }
    }
}
