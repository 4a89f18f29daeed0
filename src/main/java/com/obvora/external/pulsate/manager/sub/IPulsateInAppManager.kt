package com.obvora.external.pulsate.manager.sub

import com.obvora.external.pulsate.listener.IPulsateValueListener

/**
 * Public API of the SDK's InAppManager, as the app calls it.
 */
interface IPulsateInAppManager {
    fun getSmallInAppNotificationDuration(listener: IPulsateValueListener<Int>?)
    fun isInAppNotificationEnabled(listener: IPulsateValueListener<Boolean>?)
    fun setInAppNotificationEnabled(enabled: Boolean)
    fun setSmallInAppNotificationDuration(seconds: Int)
    fun showLastInAppNotification(force: Boolean)
}
