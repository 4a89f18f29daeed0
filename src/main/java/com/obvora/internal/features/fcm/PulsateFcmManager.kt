/*
 * Keeps an app badge count made of a base unread total plus per-guid local adjustments, and hands
 * each new value to one optional badge listener. The base comes from the unread-messages feed or
 * from a push badge, and the summed local adjustments are added on top each time. Push messages
 * and new tokens are passed straight to PulsateFcmHandler. Push-enabled state is read and written
 * through the user use cases on the inherited coroutine scope. Session and other lifecycle events
 * are received, but they only lead to logging.
 */
package com.obvora.internal.features.fcm

import com.google.firebase.messaging.RemoteMessage
import com.obvora.external.pulsate.listener.IPulsateBadgeUpdateListener
import com.obvora.external.pulsate.listener.IPulsateValueListener
import com.obvora.external.pulsate.manager.sub.IPulsateFcmManager
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.feed.cards.PulsateFeed
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.user.use_case.PulsateUserField
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.launch
import java.util.HashMap

class PulsateFcmManager(
    val pulsateDataManager: PulsateDataManager,
    private val pulsateUserUseCases: PulsateUserUseCases
) : PulsateLifecycleListener(), IPulsateFcmManager {

    private var mBadgeCountUpdateListener: IPulsateBadgeUpdateListener? = null
    private var mBadgeCount: Int = 0
    /**
     * Maps each guid to the latest change recorded for it, not to a running sum, so repeating a
     * change for one guid does not stack.
     */
    private val mBadgeLocalChange = HashMap<String, Int>()

    init {
        log("PulsateFcmManager - init")
    }

    /**
     * Returns the live map itself, so edits made by a caller change later badge totals.
     */
    fun getLocalBadgeChanges(): HashMap<String, Int> = mBadgeLocalChange

    /**
     * Applies only the difference from the previous change for this guid. For example, calling
     * with ("a", -1) twice moves the count by -1 and then by 0.
     */
    fun changeBadgeCountLocally(guid: String, change: Int) {

        log("PulsateFeedManager - updateBadgeCountFromPush()")

        val actualChange = getActualBadgeChange(guid, change)
        mBadgeCount += actualChange
        // The count is clamped at zero only on this local path. The feed and push paths below do
        // not clamp.
        if (mBadgeCount < 0) {
            mBadgeCount = 0
        }
        mBadgeCountUpdateListener?.onBadgeUpdate(mBadgeCount)
    }

    /**
     * Clears the adjustments without changing mBadgeCount or notifying the listener. They stop
     * counting from the next feed or push recount.
     */
    fun resetLocalChanges() {
        mBadgeLocalChange.clear()
    }

    /**
     * Example: with 2 stored for the guid and a new change of 5, the map now holds 5 and 3 is
     * returned.
     */
    private fun getActualBadgeChange(guid: String, newChange: Int): Int {
        var previousChange = mBadgeLocalChange[guid] ?: 0

        mBadgeLocalChange[guid] = newChange

        return newChange - previousChange
    }

    /**
     * Sums every stored change; an empty map gives 0.
     */
    private fun getTotalBadgeChange(): Int {
        var result = 0
        for ((_, change) in mBadgeLocalChange) {
            result += change
        }
        return result
    }

    /**
     * Subscribes again on every call and keeps no Disposable. On an error, the count is left as it
     * was and the exception is reported.
     */
    fun updateBadgeCount() {

        log("PulsateFcmManager - updateBadgeCount()")

        pulsateDataManager.unreadMessages.subscribe(object : Observer<PulsateFeed> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
            }

            override fun onComplete() {
            }

            override fun onNext(pulsateFeed: PulsateFeed) {
                log("PulsateFcmManager - updateBadgeCount() - mBadgeCountUpdateListener = $mBadgeCountUpdateListener")
                log("PulsateFcmManager - updateBadgeCount() - pulsateInboxResponse.totalUnread = ${pulsateFeed.totalUnread}")
                // Replaces the base and then re-adds the local adjustments. For example,
                // totalUnread 7 with changes {a:-1, b:-1} gives 5.
                mBadgeCount = pulsateFeed.totalUnread
                mBadgeCount += getTotalBadgeChange()
                mBadgeCountUpdateListener?.onBadgeUpdate(mBadgeCount)
            }
        })
    }

    /**
     * Works like the feed path, but the base is the push badge. The value stored and returned is
     * whatever the listener gives back. For example, badge 4 with a total change of -1 passes 3 to
     * the listener.
     */
    fun updateBadgeCountFromPush(badge: Int): Int {

        log("PulsateFeedManager - updateBadgeCountFromPush()")

        mBadgeCount = badge
        mBadgeCount += getTotalBadgeChange()
        // The listener decides the final count; without a listener the count becomes -1
        mBadgeCount = mBadgeCountUpdateListener?.onBadgeUpdate(mBadgeCount) ?: -1
        return mBadgeCount
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?): Boolean {
        log("PulsateFcmManager - onMessageReceived(remoteMessage = $remoteMessage)")

        return PulsateFcmHandler.onMessageReceived(remoteMessage)
    }

    override fun onNewToken(token: String) {
        log("PulsateFcmManager - onNewToken(token = $token)")

        PulsateFcmHandler.onNewToken(token)
    }

    override fun isPushNotificationEnabled(listener: IPulsateValueListener<Boolean>?) {
        log("PulsateFcmManager - isPushNotificationEnabled(listener = $listener)")

        // Runs asynchronously, so the listener is called after this method returns. A null
        // listener is allowed, and the result is then dropped.
        mScope.launch(mHandler) {
            try {
                val userData = pulsateUserUseCases.getUserData.invoke()
                listener?.onSuccess(userData.isPushEnabled)
            } catch (e: Exception) {
                listener?.onError(e)
            }
        }
    }

    override fun setPushNotificationEnabled(enabled: Boolean) {
        log("PulsateFcmManager - setPushNotificationEnabled(enabled = $enabled)")

        // Within this coroutine, the user field is written before the preference call. If
        // updateUserData throws, setPushPreferences is never reached. Note that setPushPreferences
        // is given !enabled.
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData
                .invoke(PulsateUserField.UPDATE_PUSH, if (enabled) "true" else "false")
            pulsateDataManager.setPushPreferences(!enabled).subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }

                override fun onComplete() {
                }

                override fun onNext(t: Any) {
                }
            })

        }
    }

    /**
     * A refresh from the feed happens only when no listener was set before, even if the new
     * listener is null. Swapping one listener for another does not refresh.
     */
    override fun setBadgeUpdateListener(listener: IPulsateBadgeUpdateListener?) {
        log("PulsateFeedManager - setUnreadCountUpdateListener(listener = $listener)")

        if (mBadgeCountUpdateListener == null) {
            mBadgeCountUpdateListener = listener
            updateBadgeCount()
        } else {
            this.mBadgeCountUpdateListener = listener
        }
    }

    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        handleSessionEvent(event)
    }

    override fun onPulsateActivityEvent(event: PulsateActivityEvent) {
    }

    override fun onPulsateAppEvent(event: PulsateAppEvent) {
    }

    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) {
    }

    private fun handleSessionEvent(event: PulsateSessionEvent) {
        log("PulsateFcmManager - handleSessionEvent()")
        // Every branch is empty, so a session event only produces the log line above.
        when (event) {
            is PulsateSessionEvent.OnDefault -> {
            }

            is PulsateSessionEvent.OnPulsateSessionStart -> {
            }

            is PulsateSessionEvent.OnPulsateSessionBlock -> {
            }

            is PulsateSessionEvent.OnPulsateSessionEnd -> {
            }

            is PulsateSessionEvent.OnPulsateLogout -> {
            }
        }
    }

    /**
     * Messages go out under the FCM manager's debug flag and log tag.
     */
    private fun log(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_FCM_MANAGER,
            PulsateLogTag.PULSATE_FCM_MANAGER,
            message
        )
    }

}
