/*
 * Connects session lifecycle events and the public in-app API to a PulsateInAppManagerPrivate,
 * which does the actual showing and deleting of in-app messages. A successful session start passes
 * that session's in-app payload on for display, and logout deletes the message. Other session
 * events are ignored. The API methods read and write the user's in-app enabled flag through
 * PulsateUserUseCases and the banner duration through PulsateSettingsUseCases or
 * PulsateDataManager. Results reach callers only through optional listeners, on the inherited
 * mScope coroutine scope or an RxJava Single.
 */
package com.obvora.internal.features.inapp

import com.obvora.external.pulsate.listener.IPulsateValueListener
import com.obvora.external.pulsate.manager.sub.IPulsateInAppManager
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.settings.use_case.PulsateSettingsField
import com.obvora.internal.features.settings.use_case.PulsateSettingsUseCases
import com.obvora.internal.features.user.use_case.PulsateUserField
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.launch

class PulsateInAppManager(
    private val pulsateInAppManagerPrivate: PulsateInAppManagerPrivate,
    private val pulsateUserUseCases: PulsateUserUseCases,
    private val pulsateSettingsUseCases: PulsateSettingsUseCases,
    val pulsateDataManager: PulsateDataManager
) : PulsateLifecycleListener(), IPulsateInAppManager {

    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////
    ///// Init
    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////

    init {
        log("PulsateInAppManager - init")
    }

    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////
    ///// Lifecycle
    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////

    override fun onPulsateActivityEvent(event: PulsateActivityEvent) {
    }

    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) {}

    override fun onPulsateAppEvent(event: PulsateAppEvent) {
    }

    /**
     * Only session events drive this manager; the activity, fragment and app overrides above are
     * empty.
     */
    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        handleSessionEvent(event = event)
    }

    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////
    ///// Private Functions
    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////

    /**
     * Handle all Session Events
     *
     * @param event (session event)
     * @return none
     */
    private fun handleSessionEvent(event: PulsateSessionEvent) {
        log ("PulsateInAppManager - handleSessionEvent()")

        // End, block and default events take no action here.
        when(event) {

            is PulsateSessionEvent.OnPulsateSessionStart -> {
                // An unsuccessful start shows nothing. A successful one whose
                // pulsateStartAndGetData is null still calls the private manager, passing a null
                // notification.
                if(event.success) {
                    pulsateInAppManagerPrivate.showInAppMessageFromSession(inAppNotification = event.pulsateStartAndGetData?.inAppNotification)
                }
            }

            is PulsateSessionEvent.OnPulsateSessionEnd -> {
            }

            is PulsateSessionEvent.OnPulsateLogout -> {
                // Logout is the only path in this class that calls deleteInAppMessage.
                this.pulsateInAppManagerPrivate.deleteInAppMessage()
            }

            PulsateSessionEvent.OnDefault -> {}
            is PulsateSessionEvent.OnPulsateSessionBlock -> {}
        }
    }

    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////
    ///// Log
    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////

    private fun log(message: String) {
        // Every message is sent with the in-app manager's logger constant and tag, so these lines
        // can be filtered together.
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, message)
    }

    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////
    ///// API
    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////

    /**
     * Get the small in-app notification duration
     *
     * @param listener (value listener)
     * @return none
     */
    override fun getSmallInAppNotificationDuration(listener: IPulsateValueListener<Int>?) {
        log ("PulsateInAppManager - getSmallInAppNotificationDuration(listener = $listener)")

        // The duration is read from the settings record's inAppDuration when the Single succeeds.
        // A null listener still triggers the read but drops both outcomes.
        pulsateDataManager.getPulsateSettings()
            .subscribe(object : SingleObserver<PulsateSettingsDBO> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(t: PulsateSettingsDBO) {
                    listener?.onSuccess(value = t.inAppDuration)
                }

                override fun onError(e: Throwable) {
                    // Read failures go to the listener unchanged instead of being thrown to the
                    // caller.
                    listener?.onError(error = e)
                }
            })
    }

    /**
     * Is the in-app notification enabled
     *
     * @param listener (value listener)
     * @return none
     */
    override fun isInAppNotificationEnabled(listener: IPulsateValueListener<Boolean>?) {
        log ("PulsateInAppManager - isInAppNotificationEnabled(listener = $listener)")

        // Returns at once; the enabled flag arrives later on the listener from the coroutine
        // launched on the inherited scope with mHandler.
        this.mScope.launch(mHandler) {
            try {
                val user: PulsateUserDataDBO = pulsateUserUseCases.getUserData()
                listener?.onSuccess(value = user.isInAppEnabled)
            } catch (exception: Exception) {
                listener?.onError(error = exception)
            }
        }
    }

    /**
     * Enable in-app notifications
     *
     * @param enabled (value)
     * @return none
     */
    override fun setInAppNotificationEnabled(enabled: Boolean) {
        log ("PulsateInAppManager - setInAppNotificationEnabled(enabled = $enabled)")

        this.mScope.launch(mHandler) {
            // The flag is stored as the string "true" or "false", not as a Boolean.
            pulsateUserUseCases.updateUserData.invoke(PulsateUserField.UPDATE_INAPP, if(enabled) "true" else "false")
            // Runs only after the update call returns in the same coroutine. Enabling passes force
            // = true and disabling passes force = false, so setInAppNotificationEnabled(true)
            // writes "true" and then asks for the last notification with force set.
            pulsateInAppManagerPrivate.showLastInAppNotification(force = enabled)
        }
    }

    /**
     * Set small in-app notification duration
     *
     * @param seconds (value)
     * @return none
     */
    override fun setSmallInAppNotificationDuration(seconds: Int) {
        log ("PulsateInAppManager - setSmallInAppNotificationDuration(seconds = $seconds)")

        // Zero and negative values are dropped silently with no write and no error: 0 or -3 change
        // nothing, while 8 is stored.
        if (seconds <= 0){
            return
        }

        this.mScope.launch(mHandler) {
            // The duration is saved as a decimal string, e.g. 8 becomes "8".
            pulsateSettingsUseCases.updateSettings.invoke(PulsateSettingsField.UPDATE_IN_APP_DURATION, "$seconds")
        }
    }

    /**
     * Show an in-app message based on an event received in-app payload
     *
     * @param inAppNotification
     * @return none
     */
    fun showInAppMessageFromEvent(inAppNotification: PulsateInAppNotification){
        log("PulsateInAppManager - showInAppMessageFromEvent(inAppNotification = $inAppNotification")
        // Not part of IPulsateInAppManager (no override); it passes an event-supplied payload
        // straight to the private manager.
        this.pulsateInAppManagerPrivate.showInAppMessageFromEvent(inAppNotification = inAppNotification)
    }

    /**
     * Show the last known in app notification message
     *
     * @param force
     * @return none
     */
    override fun showLastInAppNotification(force: Boolean) {
        log("PulsateInAppManager - showLastInAppNotification()")
        // The force flag is passed on unchanged; what it overrides is decided in the private
        // manager.
        this.pulsateInAppManagerPrivate.showLastInAppNotification(force = force)
    }

    /**
     * Show a test in-app message with the given id
     */
    fun showTestInApp(id: Int){
        log ("PulsateInAppManager - showTestInApp($id)")
        // Also outside the interface; only the id is forwarded.
        this.pulsateInAppManagerPrivate.showTestInApp(id = id)
    }


}
