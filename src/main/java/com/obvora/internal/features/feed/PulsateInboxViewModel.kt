/*
 * Loads the user data and settings once when the view model is created and exposes them as
 * LiveData. It also turns a launch bundle into a single navigation to an inbox item, or into an
 * alert. User data comes from a use case run on a private IO coroutine scope, and the result is
 * posted back on the main dispatcher. Settings and the inbox item come from RxJava sources, and
 * their subscriptions are collected in one composite disposable. onCleared tears down the inbox
 * manager state, those subscriptions and the scope.
 */
package com.obvora.internal.features.feed

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.SingleObserver

import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.common.PulsateLiveEvent
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.features.user.use_case.cases.data.PulsateGetUserData

import io.reactivex.rxjava3.disposables.CompositeDisposable

import io.reactivex.rxjava3.disposables.Disposable

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlinx.coroutines.SupervisorJob

internal class PulsateInboxViewModel : ViewModel() {

    private val mPulsateDataManager: PulsateDataManager = PulsateProvider.getDI().dataManager()

    private val mPulsateUserDataLiveData = MutableLiveData<PulsateUserDataDBO>()

    private val mPulsateSettingsLiveData = MutableLiveData<PulsateSettingsDBO>()

    val pulsateUserDataLiveData: LiveData<PulsateUserDataDBO>
        get() = mPulsateUserDataLiveData

    val pulsateSettingsLiveData: LiveData<PulsateSettingsDBO>
        get() = mPulsateSettingsLiveData

    /**
     * Set by the first non-null bundle before any field is checked, so later calls do nothing even
     * if that first bundle was incomplete, expired or failed to download.
     */
    private var didNavigate = false

    private val mCompositeDisposable = CompositeDisposable()

    private val mSelectedInboxItemLiveData = MutableLiveData<PulsateFeedItem>()
    val selectedFeedItemLiveData: LiveData<PulsateFeedItem>
        get() = mSelectedInboxItemLiveData

    fun setSelectedInboxItem(feedItem: PulsateFeedItem?) {
        mSelectedInboxItemLiveData.value = feedItem
    }

    /**
     * Writes go through the event object, while reads go through the MutableLiveData and LiveData
     * views of the same instance, so all three names refer to one holder.
     */
    private var mAlertMessageLiveEvent = PulsateLiveEvent<String>()
    private val mAlertMessageLiveData: MutableLiveData<String> = mAlertMessageLiveEvent
    val alertMessageLiveData: LiveData<String>
        get() = mAlertMessageLiveData

    fun setAlertMessageLiveData(alertMessage: String?) {
        mAlertMessageLiveEvent.value = alertMessage
    }

    /**
     * Holds navigation action ids from R; loadFragment sets it only after the inbox item has been
     * stored as the selected item.
     */
    private val mDestinationLiveEvent = PulsateLiveEvent<Int>()
    private val mNavigationDestinationLiveData: MutableLiveData<Int> = mDestinationLiveEvent
    val navigationDestinationLiveData: LiveData<Int>
        get() = mNavigationDestinationLiveData

    fun setNavigationDestination(navigationDestination: Int) {
        mDestinationLiveEvent.value = navigationDestination
    }

    /**
     * On error the failure is only reported, and pulsateSettingsLiveData stays without a value.
     */
    private fun getPulsateSettings() {
        mPulsateDataManager.getPulsateSettings()
            .subscribe(object : SingleObserver<PulsateSettingsDBO> {
                override fun onSuccess(pulsateSettingsDBO: PulsateSettingsDBO) {
                    mPulsateSettingsLiveData.value = pulsateSettingsDBO
                }

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }
            })
    }

    /**
     * getPulsateUserData already catches Exception inside its block, so this handler reports only
     * throwables that escape that catch.
     */
    private val mHandler = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
        }
    }

    /**
     * The SupervisorJob has no parent, so this scope is not tied to the view model's lifecycle and
     * must be cancelled in onCleared. One failing child does not cancel the others.
     */
    private val mScope = CoroutineScope(
        SupervisorJob(null)
            .plus(Dispatchers.IO)
    )

    /**
     * Both fetches start independently, so either LiveData may get its value first.
     */
    init {
        getPulsateUserData()
        getPulsateSettings()
    }

    private fun getPulsateUserData() {
        mScope.launch(mHandler) {
            try {
                val useCase: PulsateGetUserData =
                    PulsateProvider.getDI().userUseCases().getGetUserData()
                val response: PulsateUserDataDBO = useCase()
                // LiveData.value may only be set on the main thread, so the IO result is handed
                // back to Dispatchers.Main.
                withContext(Dispatchers.Main) { mPulsateUserDataLiveData.value = response }
            } catch (ex: Exception) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(ex)
            }
        }
    }

    fun loadFragment(bundle: Bundle?) {
        if (bundle != null && !didNavigate) {
            didNavigate = true

            // A missing extra becomes "", which fails the isNotEmpty check below, so the whole
            // bundle is ignored and no alert is shown.
            val fragmentToLoad = bundle.getString("PULSATE_ACTIVITY_NAME").let {
                it ?: ""
            }

            val pulsateGuid = bundle.getString("PULSATE_GUID").let {
                it ?: ""
            }

            val pulsateExpiryTimeStamp = bundle.getString("PULSATE_EXPIRY").let {
                it ?: ""
            }

            val origin = bundle.get("PULSATE_CTA_ORIGIN") as PulsateConstants.CTAOrigin?

            if (fragmentToLoad.isNotEmpty() && pulsateGuid.isNotEmpty() && pulsateExpiryTimeStamp.isNotEmpty()) {
                // The expiry extra is read in epoch seconds. For example, expiry 1000 with now at
                // 1500 gives the expired alert, and expiry 2000 goes on to fetch the item.
                val epochSeconds = System.currentTimeMillis() / 1000

                // An expiry of 0 means the notification never expires
                if (pulsateExpiryTimeStamp.toLong() == 0L || pulsateExpiryTimeStamp.toLong() >= epochSeconds) {
                    // Only ThreadActivity maps to "talk". Every other name, including
                    // CardThreadActivity, is fetched as "campaign".
                    val type = if (fragmentToLoad == "ThreadActivity") "talk" else "campaign"
                    mPulsateDataManager.getInboxItem(pulsateGuid, type)
                        .subscribe(object : Observer<PulsateFeedItem> {
                            override fun onSubscribe(d: Disposable) {
                                mCompositeDisposable.add(d)
                            }

                            // The item is stored before the destination is set, so the target
                            // screen can read selectedFeedItemLiveData. A fragmentToLoad value
                            // outside the four names stores the item but emits no navigation. Each
                            // emitted item repeats both steps.
                            override fun onNext(t: PulsateFeedItem) {
                                setSelectedInboxItem(t)
                                when (fragmentToLoad) {
                                    "CardFrontActivity" -> setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateCardFrontFragment)
                                    "CardThreadActivity" -> setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateCardThreadFragment)
                                    "ThreadActivity" -> setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateThreadFragment)
                                    "CardBackActivity" -> setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateCardBackFragment)
                                }
                            }

                            // Any download error gives the same generic alert, and the error
                            // itself is not reported.
                            override fun onError(e: Throwable) {
                                setAlertMessageLiveData("Downloading the notification failed.")
                            }

                            override fun onComplete() {
                            }
                        })
                } else {
                    setAlertMessageLiveData("This notification has expired.")
                }
            }
        }
    }

    /**
     * Clears the card impression list before calling cleanup on the inbox manager. It then
     * disposes the Rx subscriptions and cancels the coroutine scope, so no late result writes to
     * the LiveData of a cleared model.
     */
    public override fun onCleared() {
        super.onCleared()
        PulsateProvider.getDI().inboxManager().apply {
            clearCardImpressionList()
            cleanup()
        }
        mCompositeDisposable.dispose()
        mScope.cancel()
    }
}
