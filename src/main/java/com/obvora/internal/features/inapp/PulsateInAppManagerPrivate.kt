/*
 * Shows at most one in-app notification at a time over the current activity's content view and
 * records its user actions (delivery, impression, click, dismiss, timeout, bounce, error). Public
 * entry points and activity resume all go through tryToShowInAppMessage, which launches a job that
 * waits, stores the notification, sends delivery, runs canShowInApp, builds the view on the main
 * thread and shows it. Failed checks go through handleInAppError to retryShowInAppMessage, which
 * reschedules the attempt every few seconds until a retry limit and then records a bounce or
 * error. Builder callbacks for click and dismiss go to finishInApp, which records the event and
 * clears the shared state (stored notification, built view, visibility flag and three jobs)
 * through deleteInAppMessage.
 */
package com.obvora.internal.features.inapp

import android.app.Activity
import android.app.Application
import android.view.ViewGroup

import com.obvora.external.pulsate.common.PulsateError
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppNotificationDTO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.inapp.entities.IPulsateInApp
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent
import com.obvora.internal.util.PulsateUtils

import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext

/**
 * Reacts to activity resume and pause and to session end via the inherited lifecycle callbacks;
 * mCurrentActivity, mScope and mHandler come from the parent listener.
 */
class PulsateInAppManagerPrivate(
    private val mApplication: Application,
    private val mPulsateDataManager: PulsateDataManager,
    private val mPulsateUserUseCases: PulsateUserUseCases
) : PulsateLifecycleListener() {

    /**
     * The pending or shown notification. sendInAppEvent reads its once-only flags, so it must
     * point at the notification an event is for before the event is sent; deleteInAppMessage nulls
     * it.
     */
    private var mPulsateInAppNotification: PulsateInAppNotification? = null
    /**
     * Kept only so an activity pause can call swapActivity on the shown view.
     */
    private var mPulsateInApp: IPulsateInApp? = null
    /**
     * Single slot shared by show attempts and retries: each launch cancels the previous job, so a
     * newer request replaces one that is still waiting.
     */
    private var mShowInAppJob: Job? = null
    private var mShowLastInAppJob: Job? = null
    /**
     * Set true only after showInApp returns; cleared on click, dismiss, pause, delete and test
     * show. While true, canShowInApp returns InAppVisible, which schedules a retry.
     */
    private var mPopupVisible = false

    init {
        log("init")
    }

    /**
     * Reads mCurrentActivity again instead of the activity canShowInApp checked; if it became null
     * meanwhile, the !! throws and the caller's catch turns that into InAppBuildException.
     */
    private suspend fun buildInApp(inAppNotification: PulsateInAppNotification?): IPulsateInApp? {
        log("buildInApp() - inAppNotification: $inAppNotification")
        val currentActivity = mCurrentActivity!!
        val settings = mPulsateDataManager.getPulsateSettings().await()
        val view = currentActivity.window.decorView
        val parentView =  view.findViewById<ViewGroup>(android.R.id.content)
        // inAppDuration from the stored settings is scaled by 1000 before going to the builder,
        // e.g. 8 becomes 8000.
        val duration = settings.inAppDuration * 1000

        // View building and job cancelling run on the main thread; cancelling the pending
        // last-in-app and retry jobs stops them from starting another attempt while this one is
        // built.
        return withContext(Dispatchers.Main) {
            mShowLastInAppJob?.cancel()
            mRetryInAppJob?.cancel()

            buildPulsateInApp(inAppNotification!!, parentView!!, duration)
        }
    }

    /**
     * The anonymous listener routes the view's clicks and dismisses back to onInAppClick and
     * onInAppDismiss; a null result is mapped by the caller to InAppBuildFailed.
     */
    private fun buildPulsateInApp(
        inApp: PulsateInAppNotification,
        parentView: ViewGroup,
        duration: Int
    ): IPulsateInApp? {
        log("buildPulsateInApp() - inApp: $inApp, parentView: $parentView, duration: $duration")
        return PulsateInAppBuilder()
            .inApp(inApp)
            .application(mApplication)
            .parentView(parentView)
            .duration(duration)
            .listener(
                object : PulsateInAppBuilder.IPulsateInAppListener {
                    override fun onClick(
                        clickInApp: PulsateInAppNotification,
                        clickType: PulsateInAppBuilder.IPulsateInAppListener.PulsateClickType
                    ) {
                        onInAppClick(clickInApp, clickType)
                    }

                    override fun onDismiss(
                        dismissInApp: PulsateInAppNotification,
                        dismissType: PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType
                    ) {
                        onInAppDismiss(dismissInApp, dismissType)
                    }
                }
            )
            .build()
    }

    /**
     * Checks run in order and the first failure wins. force skips only the user-level
     * isInAppEnabled check, so a forced show still fails with InAppVisible while another in-app is
     * up.
     */
    private suspend fun canShowInApp(
        activity: Activity?,
        inAppNotification: PulsateInAppNotification,
        force: Boolean
    ): PulsateInAppError {
        log("canShowInApp()")
        if (mPopupVisible) {
            return PulsateInAppError.InAppVisible
        }

        if (activity == null) {
            return PulsateInAppError.ActivityNull
        }

        if (activity.isChangingConfigurations) {
            return PulsateInAppError.ActivityChangingConfig
        }

        if (activity.isFinishing) {
            return PulsateInAppError.ActivityFinishing
        }

        if (!inAppNotification.isValid()) {
            return PulsateInAppError.InAppIsNotValid
        }

        if (force) {
            return PulsateInAppError.None
        } else {
            val userData = mPulsateUserUseCases.getGetUserData().invoke()
            if (!userData.isInAppEnabled) {
                return PulsateInAppError.InAppIsDisabled(userData)
            }
        }

        log("canShowInApp() - true")

        return PulsateInAppError.None
    }

    /**
     * Logging with logAsError also notifies the error listener and New Relic; every error type
     * other than None has shouldRetry set, so each failure reaches the retry path.
     */
    private fun handleInAppError(
        inAppNotification: PulsateInAppNotification?,
        retry: Long,
        force: Boolean,
        inAppError: PulsateInAppError
    ) {
        log(message = inAppError.message, logAsError = true)
        if (inAppError.shouldRetry) {
            retryShowInAppMessage(inAppNotification, retry, force, inAppError)
        }
    }

    @Suppress("SameParameterValue")
    private fun loadJSONFromAsset(jsonName: String?): String? {
        return try {
            val inapJSON: InputStream = mApplication.assets.open(jsonName!!)
            val size = inapJSON.available()
            val buffer = ByteArray(size)
            inapJSON.read(buffer)
            inapJSON.close()
            String(buffer, StandardCharsets.UTF_8)
        } catch (e: IOException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            null
        }
    }

    /**
     * Always writes the debug log; only with logAsError is the message also sent on as a
     * PulsateError.
     */
    private fun log(
        message: String,
        logAsError: Boolean = false,
        exception: Exception? = null
    ) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_IN_APP_MANAGER,
            PulsateLogTag.PULSATE_IN_APP_MANAGER,
            "PulsateInAppManagerPrivate - $message"
        )

        if (logAsError) {
            logPulsateError("PulsateInAppManagerPrivate - $message", exception)
        }
    }

    /**
     * The registered error listener is optional, so it is called only when set; New Relic is told
     * in every case.
     */
    private fun logPulsateError(message: String, exception: Exception?) {
        val error = PulsateError.INAPP(message, exception)
        val pulsateErrorListener = PulsateProvider.getDI(mApplication).pulsateManager().mPulsateErrorListener
        pulsateErrorListener?.onError(error)

        PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtPulsateError(error)
    }

    private fun onInAppClick(
        clickInApp: PulsateInAppNotification,
        clickType: PulsateInAppBuilder.IPulsateInAppListener.PulsateClickType
    ) {
        log("onInAppClick() - clickInApp: $clickInApp, clickType: $clickType")
        // Cleared before finishInApp so the follow-up show of a pending notification is not
        // blocked by InAppVisible.
        mPopupVisible = false
        finishInApp(clickInApp, "in_app_button_click_one")
    }

    // The shown in-app's once-only flags are used for the event. A different notification (another
    // guid) that became pending while it was visible is tried again after the delete.
    private fun finishInApp(inApp: PulsateInAppNotification, event: String) {
        // May be a newer notification that tryToShowInAppMessage stored while this one was on
        // screen.
        val pending = mPulsateInAppNotification
        // Points the field at the shown in-app so sendInAppEvent consumes its own flags rather
        // than the pending one's.
        mPulsateInAppNotification = inApp
        sendInAppEvent(inApp.campaignGuid, event)
        deleteInAppMessage()
        // A null pending value makes tryToShowInAppMessage return at once; an equal guid means
        // nothing newer arrived.
        if (pending?.guid != inApp.guid) tryToShowInAppMessage(pending, 0, false)
    }

    private fun onInAppDismiss(
        dismissInApp: PulsateInAppNotification,
        dismissType: PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType
    ) {
        log("onInAppDismiss() - dismissInApp: $dismissInApp, dismissType: $dismissType")
        mPopupVisible = false
        // Timeout sends in_app_time_out, which is not flag-gated; swipe and action send
        // in_app_dismiss. Any other dismiss type only clears the visibility flag and leaves the
        // notification stored.
        if (dismissType == PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_TIMEOUT) {
            finishInApp(dismissInApp, "in_app_time_out")
        } else if (dismissType == PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_SWIPE ||
            dismissType == PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_ACTION
        ) {
            finishInApp(dismissInApp, "in_app_dismiss")
        }
    }

    /**
     * Cancelled by buildInApp, deleteInAppMessage and showLastInAppNotification.
     */
    internal var mRetryInAppJob: Job? = null

    /**
     * Counts attempts through retry: a start at 0 fails, schedules retry 1 and so on; the attempt
     * with retry 11 is the first to hit retry > 10, so 12 attempts run, each about 6 s after the
     * last (5 s here plus 1 s in tryToShowInAppMessage).
     */
    private fun retryShowInAppMessage(
        inAppNotification: PulsateInAppNotification?,
        retry: Long,
        force: Boolean,
        inAppError: PulsateInAppError
    ) {
        log("retryShowInAppMessage() - inAppNotification: $inAppNotification, retry: $retry, force: $force, inAppError: $inAppError")
        val retryLimit = 10L
        if (retry > retryLimit) {
            log("retryShowInAppMessage() - retry limit reached")

            inAppNotification?.let {
                log("retryShowInAppMessage() - inAppNotification != null")

                // in_app_bounce is gated by the stored notification's sendBounce flag;
                // in_app_error falls through sendInAppEvent's else branch and is always sent.
                if(inAppError is PulsateInAppError.InAppIsDisabled) {
                    log("retryShowInAppMessage() - inAppError is PulsateInAppError.InAppIsDisabled - Send IN_APP_BOUNCED")
                    sendInAppEvent(inAppNotification.campaignGuid, "in_app_bounce")
                }
                else {
                    log("retryShowInAppMessage() - inAppError is not PulsateInAppError.InAppIsDisabled - Send IN_APP_ERROR")
                    sendInAppEvent(inAppNotification.campaignGuid, "in_app_error")
                }
            }

            log("IN_APP ERROR - Can not show In App. Retry limit reached. Fail reason - ${inAppError.message}. In App - $inAppNotification", true)
        } else {
            // Uses the mShowInAppJob slot, so any new tryToShowInAppMessage call cancels a waiting
            // retry and restarts its count at 0.
            mShowInAppJob?.cancel()
            mShowInAppJob = mScope.launch(mHandler) {
                log("retryShowInAppMessage() - mShowInAppJob - launch")
                try {
                    log("retryShowInAppMessage() - mShowInAppJob - try")

                    delay(5000)

                    log("retryShowInAppMessage() - mShowInAppJob - tryToShowInAppMessage()")
                    tryToShowInAppMessage(inAppNotification, retry + 1, force)
                } catch (e: Exception) {
                    log("retryShowInAppMessage() - mShowInAppJob - catch - e: $e")
                    PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                }
            }
        }
    }

    /**
     * Flags are read on mPulsateInAppNotification, not looked up by campaignGuid. Each of the five
     * gated events reads its flag then sets it false, so repeated attempts on the same object send
     * it once; e.g. delivery is sent on the first of 12 attempts only.
     */
    private fun sendInAppEvent(campaignGuid: String, event: String) {
        log("sendInAppEvent() - campaignGuid: $campaignGuid, event: $event")

        //Don't send In App events more as once
        val shouldSendEvent = when (event) {
            "in_app_delivery" -> {
                val shouldSend = mPulsateInAppNotification?.sendDelivery
                mPulsateInAppNotification?.sendDelivery = false
                shouldSend
            }

            "in_app_bounce" -> {
                val shouldSend = mPulsateInAppNotification?.sendBounce
                mPulsateInAppNotification?.sendBounce = false
                shouldSend
            }

            "in_app_impression" -> {
                val shouldSend = mPulsateInAppNotification?.sendImpression
                mPulsateInAppNotification?.sendImpression = false
                shouldSend
            }

            "in_app_button_click_one" -> {
                val shouldSend = mPulsateInAppNotification?.sendClick
                mPulsateInAppNotification?.sendClick = false
                shouldSend
            }

            "in_app_dismiss" -> {
                val shouldSend = mPulsateInAppNotification?.sendDismiss
                mPulsateInAppNotification?.sendDismiss = false
                shouldSend
            }

            else -> {
                true
            }
        } ?: true

        log("sendInAppEvent() - shouldSendEvent: $shouldSendEvent")

        if (shouldSendEvent) {
            // Sent asynchronously; a failed insert is only reported, not retried.
            mScope.launch(mHandler) {
                try {
                    log("sendInAppEvent() - try - insertUserAction")
                    mPulsateUserUseCases.getInsertUserAction().invoke(
                        campaignGuid,
                        event,
                        "campaign",
                        true
                    )
                } catch (e: Exception) {
                    log("sendInAppEvent() - catch - e: $e")
                    PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                }
            }
        }
    }

    private fun tryToShowInAppMessage(
        inAppNotification: PulsateInAppNotification?,
        retry: Long,
        force: Boolean
    ) {

        log("tryToShowInAppMessage() - inAppNotification: $inAppNotification, retry: $retry, force: $force")

        // Null or empty input returns without cancelling the job already running.
        if (inAppNotification == null || inAppNotification.isEmpty()) {
            log("tryToShowInAppMessage() - inAppNotification == null || inAppNotification.isEmpty()")
            return
        } else {
            mShowInAppJob?.cancel()
            mShowInAppJob = mScope.launch(mHandler) {
                log("tryToShowInAppMessage() - mShowInAppJob - launch")

                if (inAppNotification == null || inAppNotification.isEmpty()) {
                    log("tryToShowInAppMessage() - mShowInAppJob - inAppNotification == null || inAppNotification.isEmpty()")
                    return@launch
                }

                // This wait lets a quickly following request cancel this job before anything is
                // stored or sent.
                delay(1000)

                // Stored before the checks, so a notification that cannot show stays stored; a
                // later activity resume tries it again from retry 0, and a repeated request equal
                // to it is ignored by the showInAppMessageFrom methods.
                mPulsateInAppNotification = inAppNotification

                sendInAppEvent(inAppNotification.campaignGuid, "in_app_delivery")

                val currentActivity = mCurrentActivity

                val inAppError = canShowInApp(currentActivity, inAppNotification, force)
                if (inAppError !is PulsateInAppError.None) {
                    log("tryToShowInAppMessage() - mShowInAppJob - inAppError !is PulsateInAppError.None - return@launch")
                    handleInAppError(inAppNotification, retry, force, inAppError)
                    return@launch
                }

                try {
                    log("tryToShowInAppMessage() - mShowInAppJob - try")

                    // mPopupVisible is set only after showInApp returns, so an exception from
                    // showInApp leaves it false and goes to the catch below.
                    buildInApp(inAppNotification)?.let {
                        log("tryToShowInAppMessage() - mShowInAppJob - try - showInApp")

                        mPulsateInApp = it
                        it.showInApp(mCurrentActivity!!)
                        mPopupVisible = true
                        sendInAppEvent(inAppNotification.campaignGuid, "in_app_impression")
                    } ?: run {
                        log("tryToShowInAppMessage() - mShowInAppJob - try - inApp == null - return@launch")
                        handleInAppError(inAppNotification, retry, force, PulsateInAppError.InAppBuildFailed)
                        return@launch
                    }
                } catch (e: Exception) {
                    // Any exception from building or showing, including a null activity, becomes
                    // InAppBuildException and is retried.
                    log("tryToShowInAppMessage() - mShowInAppJob - catch - error: $e")
                    handleInAppError(inAppNotification, retry, force, PulsateInAppError.InAppBuildException(e))
                }
            }
        }
    }

    /**
     * After this a resume finds nothing to show; the once-only flags go with the discarded
     * notification object.
     */
    fun deleteInAppMessage() {
        log("deleteInAppMessage()")

        mShowInAppJob?.cancel()
        mShowLastInAppJob?.cancel()
        mRetryInAppJob?.cancel()

        mPulsateInAppNotification = null
        mPulsateInApp = null
        mPopupVisible = false
    }

    /**
     * Loads the bundled inapp1.json asset through the DTO into the domain model.
     */
    fun getTestInApp(): PulsateInAppNotification? {
        log("getTestInApp()")
        return PulsateUtils.getGson().fromJson(loadJSONFromAsset("inapp1.json"), PulsateInAppNotificationDTO::class.java)?.asDomainModel()
    }

    /**
     * Work is posted to the current activity's UI thread, so with no current activity neither case
     * runs.
     */
    override fun onPulsateActivityEvent(event: PulsateActivityEvent) {
        log("onPulsateActivityEvent() - event: $event")
        mCurrentActivity?.runOnUiThread {
            when (event) {
                is PulsateActivityEvent.OnActivityResumed -> {
                    log("onPulsateActivityEvent() - PulsateActivityEvent.OnActivityResumed")

                    // Resume retries the stored notification, non-forced and with a fresh retry
                    // count.
                    tryToShowInAppMessage(mPulsateInAppNotification, 0, false)
                }

                is PulsateActivityEvent.OnActivityPaused -> {
                    log("onPulsateActivityEvent() - PulsateActivityEvent.OnActivityPaused")

                    // The notification stays stored, so the next resume tries to show it again.
                    mPopupVisible = false
                    mPulsateInApp?.swapActivity()
                }

                else -> {
                    //Do nothing
                }
            }
        }
    }

    /**
     * App and fragment events are ignored.
     */
    override fun onPulsateAppEvent(event: PulsateAppEvent) {}

    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) {}

    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        log("onPulsateSessionEvent() - event: $event")
        when (event) {
            is PulsateSessionEvent.OnPulsateSessionEnd -> {
                log("onPulsateSessionEvent() - PulsateSessionEvent.OnPulsateSessionEnd")

                // Only with a stored notification: in_app_dismiss is sent if its sendDismiss flag
                // still allows, then all state is cleared.
                mPulsateInAppNotification?.let {
                    sendInAppEvent(it.campaignGuid ?: "", "in_app_dismiss")
                    deleteInAppMessage()
                }
            }

            else -> {}
        }
    }

    fun showInAppMessageFromEvent(inAppNotification: PulsateInAppNotification?) {
        log("showInAppMessageFromEvent() - inAppNotification: $inAppNotification")
        // Compared with equals against the stored one, whether it is shown or only waiting; a null
        // request with nothing stored also returns here.
        if (mPulsateInAppNotification == inAppNotification) {
            log("showInAppMessageFromEvent() - mPulsateInAppNotification == inAppNotification - return")
            return
        } else
            tryToShowInAppMessage(inAppNotification, 0, false)
    }

    fun showInAppMessageFromSession(inAppNotification: PulsateInAppNotification?) {
        log("showInAppMessageFromSession() - inAppNotification: $inAppNotification")
        // Same rule as showInAppMessageFromEvent: an equal notification is ignored, a different
        // one replaces any waiting attempt.
        if (mPulsateInAppNotification == inAppNotification) {
            log("showInAppMessageFromSession() - mPulsateInAppNotification == inAppNotification - return")
            return
        } else
            tryToShowInAppMessage(inAppNotification, 0, false)
    }

    /**
     * Waits 1 s, then tryToShowInAppMessage waits another 1 s, so the stored notification is tried
     * about 2 s later; force bypasses only the user-level enabled check.
     */
    fun showLastInAppNotification(force: Boolean = false) {
        log("showLastInAppNotification() - force: $force")
        mShowLastInAppJob?.cancel()
        mRetryInAppJob?.cancel()
        mShowLastInAppJob = mScope.launch(mHandler) {
            try {
                delay(1000)
                tryToShowInAppMessage(mPulsateInAppNotification, 0, force)
            } catch (e: Exception) {
                log("showLastInAppNotification() - error: $e")
            }
        }
    }

    fun showTestInApp(id: Int) {
        log("showTestInApp()")
        // Cleared so a visible in-app does not block the test; id picks the asset, e.g. 2 loads
        // inapp2.json.
        mPopupVisible = false
        tryToShowInAppMessage(PulsateUtils.getGson().fromJson(loadJSONFromAsset("inapp$id.json"), PulsateInAppNotificationDTO::class.java)?.asDomainModel(), 0, false)
    }

    /**
     * message feeds the logs and error reports; shouldRetry decides in handleInAppError whether
     * retryShowInAppMessage runs. None marks success and is never logged as an error.
     */
    sealed class PulsateInAppError(val message: String, val shouldRetry: Boolean) {
        object None : PulsateInAppError("", false)
        object InAppVisible : PulsateInAppError("IN_APP ERROR - Can not show In App. Another In App is already visible. Showing the In App will be retried.", true)
        object ActivityNull : PulsateInAppError("IN_APP ERROR - Can not show In App. Activity is null. Showing the In App will be retried. Showing the In App will be retried.", true)
        object ActivityChangingConfig : PulsateInAppError("IN_APP ERROR - Can not show In App. Activity isChangingConfigurations. Showing the In App will be retried.", true)
        object ActivityFinishing : PulsateInAppError("IN_APP ERROR - Can not show In App. Activity is finishing. Showing the In App will be retried.", true)
        object InAppIsNotValid : PulsateInAppError("IN_APP ERROR - Can not show In App. In App is not valid.", true)
        class InAppIsDisabled(userData: PulsateUserDataDBO) : PulsateInAppError("IN_APP ERROR - Can not show In App. In App is not enabled. Showing the In App will be retried. User data - $userData", true)
        object InAppBuildFailed : PulsateInAppError("IN_APP ERROR - Can not show In App. buildPulsateInApp returned null.", true)
        class InAppBuildException(e: Exception) : PulsateInAppError("IN_APP ERROR - Can not show In App. Try / Catch exception. ${e.message}", true)
    }
}
