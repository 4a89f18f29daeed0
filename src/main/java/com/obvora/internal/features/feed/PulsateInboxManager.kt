package com.obvora.internal.features.feed

import android.app.Application
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants.CTAOrigin
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.settings.use_case.PulsateSettingsField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Opens the inbox, keeps which thread is on screen (its pushes are not shown as notifications) and
 * the card impressions seen while the inbox is open.
 */
class PulsateInboxManager(
    private val mApplication: Application,
    private val mPulsateDataManager: PulsateDataManager
) {
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The guid of the card or talk whose thread is on screen, or null. */
    var mOpenThreadGuid: String? = null

    private val mCardImpressions = mutableSetOf<String>()

    companion object {
        /** The inbox screen to open once the user is authorized again. */
        @JvmField
        var mUnauthorizedIntent: Intent? = null

        @JvmField
        var mUserUnauthorizedListener: IPulsateUserUnauthorizedListener? = null
    }

    private fun log(message: String) =
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_INBOX_MANAGER, PulsateLogTag.PULSATE_INBOX_MANAGER, message)

    fun startInbox() {
        log("PulsateInboxManager - startInbox()")
        mApplication.startActivity(
            PulsateInboxActivity.createIntent("", "", "0", CTAOrigin.NONE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun setNewThreadButtonEnabled(enabled: Boolean) {
        mScope.launch {
            PulsateProvider.getDI().settingsUseCases().getUpdateSettings()
                .invoke(PulsateSettingsField.UPDATE_NEW_THREAD_BTN, enabled.toString())
        }
    }

    fun clearNotificationBar() {
        NotificationManagerCompat.from(mApplication).cancelAll()
    }

    fun hideNotification(notificationGuid: String?) {
        notificationGuid?.let { NotificationManagerCompat.from(mApplication).cancel(it.hashCode()) }
    }

    /** A push is shown unless it belongs to the thread the user has open. */
    fun shouldShowNotification(notificationGuid: String, isTalk: Boolean, isSimplePush: Boolean): Boolean =
        isSimplePush || notificationGuid != mOpenThreadGuid

    /** True the first time a card is seen while the inbox is open. */
    fun addCardImpression(guid: String): Boolean = mCardImpressions.add(guid)

    fun clearCardImpressionList() = mCardImpressions.clear()

    fun cleanup() {
        mOpenThreadGuid = null
    }
}
