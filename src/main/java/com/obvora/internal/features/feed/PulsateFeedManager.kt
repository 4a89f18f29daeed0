/*
 * Acts as the public feed entry point. Reads go through the data manager's Rx streams or the user
 * use cases, and their results come back on an IPulsateValueListener. Writes go through the
 * settings or user use cases inside coroutines launched on mScope with mHandler. Inbox UI work is
 * handed to the injected PulsateInboxManager. Of the lifecycle callbacks, only session events do
 * anything: they drop the unauthorized intent held on the PulsateInboxManager class and clear the
 * notification bar, and showLastUnauthorizedMessage reads and clears that same intent.
 */
package com.obvora.internal.features.feed

import android.app.Application
import android.view.View

import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener
import com.obvora.external.pulsate.listener.IPulsateValueListener
import com.obvora.external.pulsate.manager.sub.IPulsateFeedManager
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.feed.feed.model.PulsateFeedState
import com.obvora.internal.features.settings.use_case.PulsateSettingsField
import com.obvora.internal.features.settings.use_case.PulsateSettingsUseCases
import com.obvora.internal.features.user.use_case.PulsateUserField
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent
import com.obvora.internal.util.PulsateUtils

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable

import kotlinx.coroutines.launch

class PulsateFeedManager(
    val application: Application,
    val pulsateInboxManager: PulsateInboxManager,
    val pulsateUtils: PulsateUtils,
    val pulsateDataManager: PulsateDataManager,
    private val pulsateSettingsUseCases: PulsateSettingsUseCases,
    private val pulsateUserUseCases: PulsateUserUseCases,
) : PulsateLifecycleListener(), IPulsateFeedManager {

    @JvmField
    var mOnRightButtonClickListener: View.OnClickListener? = null

    init {
        log("PulsateFeedManager - init")
    }

    /**
     * Fragment, activity and app events are received but ignored; only session events lead to any
     * work.
     */
    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) {

    }

    override fun onPulsateActivityEvent(event: PulsateActivityEvent) {

    }

    override fun onPulsateAppEvent(event: PulsateAppEvent) {

    }

    /**
     * Only two cases have effects: a session start with a changed alias, and logout. Both drop the
     * cached unauthorized intent and clear the notification bar, so showLastUnauthorizedMessage
     * finds nothing left from the previous user. Block, end and default events do nothing.
     */
    private fun handleSessionEvent(pulsateSessionEvent: PulsateSessionEvent) {
        log("PulsateFeedManager - handleSessionEvent()")
        when (pulsateSessionEvent) {

            is PulsateSessionEvent.OnPulsateSessionStart -> {
                // A session start that keeps the same alias leaves the cached intent and the
                // notifications untouched.
                if (pulsateSessionEvent.aliasChanged) {
                    //CLEAR LAST UNAUTHORIZED CACHE AFTER SESSION START
                    PulsateInboxManager.mUnauthorizedIntent = null
                    pulsateInboxManager.clearNotificationBar()
                }
            }

            is PulsateSessionEvent.OnPulsateSessionBlock -> {

            }

            PulsateSessionEvent.OnDefault -> {

            }

            is PulsateSessionEvent.OnPulsateSessionEnd -> {

            }

            is PulsateSessionEvent.OnPulsateLogout -> {
                //CLEAR LAST UNAUTHORIZED CACHE AFTER LOGOUT
                PulsateInboxManager.mUnauthorizedIntent = null
                pulsateInboxManager.clearNotificationBar()
            }
        }
    }

    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        handleSessionEvent(event)
    }

    private fun log(message: String) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FEED_MANAGER, PulsateLogTag.PULSATE_FEED_MANAGER, message)
    }

    /**
     * Only page 1 reads the current user's feed stream; every other value, including 0 or a
     * negative, goes to getMoreFeedItems(page). Each onNext is forwarded to listener.onSuccess, so
     * a stream that emits several states calls the listener several times. With a null listener,
     * results and errors are dropped, but errors still reach the crash reporter.
     */
    override fun getFeed(page: Int, listener: IPulsateValueListener<PulsateFeedState>?) {
        log("PulsateFeedManager - getFeed(page = $page, listener = $listener)")
        if (page == 1) {
            pulsateDataManager.feedForCurrentUser.subscribe(object : Observer<PulsateFeedState> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(inboxState: PulsateFeedState) {
                    listener?.onSuccess(inboxState)
                }

                // Failures go to the crash reporter and to the listener's onError, as in the
                // settings queries below.
                override fun onError(e: Throwable) {
                    PulsateProvider.getDI(application).pulsateNewRelicManager().caughtException(e)
                    listener?.onError(e)
                }

                override fun onComplete() {

                }
            })
        } else {
            pulsateDataManager.getMoreFeedItems(page).subscribe(object : Observer<PulsateFeedState> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(inboxState: PulsateFeedState) {
                    listener?.onSuccess(inboxState)
                }

                // Same error path as the page-1 branch: crash reporter first, then the listener.
                override fun onError(e: Throwable) {
                    PulsateProvider.getDI(application).pulsateNewRelicManager().caughtException(e)
                    listener?.onError(e)
                }

                override fun onComplete() {

                }
            })
        }
    }

    /**
     * Passes the item and destination unchanged to PulsateUtils, which decides what the
     * destination value means.
     */
    override fun handleFeedClick(pulsateFeedItem: PulsateFeedItem, destination: Int) {
        log("PulsateFeedManager - handleFeedClick(pulsateFeedItem = $pulsateFeedItem, destination = $destination)")
        pulsateUtils.handleFeedClick(pulsateFeedItem, destination)
    }


    /**
     * Reads the stored settings once through a Single and reports isNewThreadBtnEnabled. Unlike
     * getFeed, errors here go only to the listener, not to the crash reporter.
     */
    override fun isNewThreadButtonEnabled(listener: IPulsateValueListener<Boolean>?) {
        log("PulsateFeedManager - isNewThreadButtonEnabled(listener = $listener)")

        pulsateDataManager.getPulsateSettings().subscribe(object : SingleObserver<PulsateSettingsDBO> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onSuccess(pulsateSettingsDBO: PulsateSettingsDBO) {
                listener?.onSuccess(pulsateSettingsDBO.isNewThreadBtnEnabled)
            }

            override fun onError(e: Throwable) {
                listener?.onError(e)
            }
        })
    }


    /**
     * Same one-shot settings read as isNewThreadButtonEnabled, reporting useInitialsForUserAvatar
     * instead.
     */
    override fun isUseInitialsEnabled(listener: IPulsateValueListener<Boolean>?) {
        log("PulsateFeedManager - isUseInitialsEnabled(listener = $listener)")

        pulsateDataManager.getPulsateSettings().subscribe(object : SingleObserver<PulsateSettingsDBO> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onSuccess(pulsateSettingsDBO: PulsateSettingsDBO) {
                listener?.onSuccess(pulsateSettingsDBO.useInitialsForUserAvatar)
            }

            override fun onError(e: Throwable) {
                listener?.onError(e)
            }
        })
    }

    /**
     * Loads the user data inside a coroutine, so the listener is called from that coroutine and
     * not from the caller. The try block also covers listener.onSuccess, so an exception thrown by
     * the listener itself is routed to listener.onError.
     */
    override fun isUserAuthorized(listener: IPulsateValueListener<Boolean>?) {
        log("PulsateFeedManager - isUserAuthorized(listener = $listener)")
        mScope.launch(mHandler) {
            try {
                val userData = pulsateUserUseCases.getUserData()
                listener?.onSuccess(userData.isAuthorized)
            } catch (ex: Exception) {
                listener?.onError(ex)
            }
        }
    }

    /**
     * The inbox manager is updated synchronously first, and the setting is persisted afterwards in
     * the background, so the stored value can change after this method returns. Flags are stored
     * as the strings "true" or "false".
     */
    override fun setNewThreadButtonEnabled(enabled: Boolean) {
        log("PulsateFeedManager - setNewThreadButtonEnabled($enabled)")
        pulsateInboxManager.setNewThreadButtonEnabled(enabled)
        mScope.launch(mHandler) {
            pulsateSettingsUseCases.updateSettings(PulsateSettingsField.UPDATE_NEW_THREAD_BTN, if (enabled) "true" else "false")
        }
    }

    /**
     * Stores "true" for a non-null listener and "false" for null. The field is assigned only after
     * updateSettings returns, so until then it still holds the earlier listener.
     */
    override fun setOnInboxRightButtonClickListener(listener: View.OnClickListener?) {
        log("PulsateFeedManager - setOnInboxRightButtonClickListener(listener = $listener)")
        mScope.launch(mHandler) {
            pulsateSettingsUseCases.updateSettings(PulsateSettingsField.UPDATE_USE_INBOX_RIGHT_BTN, if (listener != null) "true" else "false")
            mOnRightButtonClickListener = listener
        }
    }

    /**
     * Persists the flag asynchronously, so an isUserAuthorized call made right after can still see
     * the old value.
     */
    override fun setUserAuthorized(authorized: Boolean) {
        log("PulsateFeedManager - setUserAuthorized(authorized = $authorized)")
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData(PulsateUserField.UPDATE_AUTH, if (authorized) "true" else "false")
        }
    }

    /**
     * Kept on the PulsateInboxManager class rather than on this instance, so it is shared with
     * everything that reads it there.
     */
    override fun setUserUnauthorizedListener(listener: IPulsateUserUnauthorizedListener?) {
        log("PulsateFeedManager - setUserUnauthorizedListener(listener = $listener)")
        PulsateInboxManager.mUserUnauthorizedListener = listener
    }

    override fun showFeed() {
        log("PulsateFeedManager - showFeed()")
        pulsateInboxManager.startInbox()
    }

    /**
     * Starts the cached unauthorized intent at most once. The field is cleared whether or not an
     * intent was present, so a second call does nothing until a new intent is cached.
     */
    override fun showLastUnauthorizedMessage() {
        log("PulsateFeedManager - showLastUnauthorizedMessage()")
        if (PulsateInboxManager.mUnauthorizedIntent != null) {
            log("PulsateFeedManager - showLastUnauthorizedMessage() - application.startActivity(PulsateInboxManager.mUnauthorizedIntent = ${PulsateInboxManager.mUnauthorizedIntent})")
            application.startActivity(PulsateInboxManager.mUnauthorizedIntent)
        }
        //SET UNAUTHORIZED INTENT TO NULL WHEN EXECUTED
        PulsateInboxManager.mUnauthorizedIntent = null
    }

    /**
     * Like the other setters, this persists the flag as "true" or "false" in the background; a
     * later isUseInitialsEnabled call reads the stored value.
     */
    override fun useInitialsForUserAvatar(useInitials: Boolean) {
        log("PulsateFeedManager - useInitialsForUserAvatar(useInitials = $useInitials)")
        mScope.launch(mHandler) {
            pulsateSettingsUseCases.updateSettings(PulsateSettingsField.UPDATE_USE_INITIALS, if (useInitials) "true" else "false")
        }
    }
}
