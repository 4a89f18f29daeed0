/*
 * Groups the push-messaging operations: incoming FCM messages and token refreshes, the
 * push-enabled flag (read through a listener) and the badge listener. Each one also appears on
 * IPulsateManager.
 */
package com.obvora.external.pulsate.manager.sub

import com.google.firebase.messaging.RemoteMessage
import com.obvora.external.pulsate.listener.IPulsateBadgeUpdateListener
import com.obvora.external.pulsate.listener.IPulsateValueListener

/**
 * Public API of the SDK's FcmManager, as the app calls it.
 */
interface IPulsateFcmManager {
    fun onMessageReceived(remoteMessage: RemoteMessage?): Boolean
    fun onNewToken(token: String)
    fun isPushNotificationEnabled(listener: IPulsateValueListener<Boolean>?)
    fun setPushNotificationEnabled(enabled: Boolean)
    fun setBadgeUpdateListener(listener: IPulsateBadgeUpdateListener?)
}
