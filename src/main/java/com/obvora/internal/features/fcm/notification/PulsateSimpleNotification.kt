/*
 * Provides the simple-push variant of the base notification. Gson fills the annotated fields from
 * the payload, and the base class reads them through these getters while building and posting. It
 * never shows a large icon or reply action, and its click and dismiss intents are keyed to the
 * campaign guid.
 */
package com.obvora.internal.features.fcm.notification

import android.app.PendingIntent

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickActivity
import com.obvora.internal.features.fcm.receiver.PulsateNotificationDismissReceiver
import com.obvora.internal.util.PulsateDeviceUtils

/**
 * Concrete implementation which builds the simple notification style.
 *
 */
class PulsateSimpleNotification : PulsateNotification() {

    @SerializedName("title")
    @Expose
    private val mTitle = PulsateDeviceUtils.getAppName()

    @SerializedName("subtitle")
    @Expose
    override val subTitle = ""

    @SerializedName("d")
    @Expose
    private val mDestination = ""

    @SerializedName("dt")
    @Expose
    private val mDestinationType = ""

    @SerializedName("at")
    @Expose
    private val mAttachmentType = ""

    @SerializedName("au")
    @Expose
    private val mAttachmentUrl = ""

    override val isTalk: Boolean
        get() = false

    override val isSimplePush: Boolean
        get() = true

    override val title: String
        get() {
            // An empty payload title is replaced by the app name.
            return if (mTitle.isEmpty()) PulsateDeviceUtils.getAppName() else mTitle
        }

    /**
     * An empty URL makes the base class skip the download and decode the bundled large icon.
     */
    override val largeIconUrl: String
        get() = "" // no icon required here

    override val attachmentUrl: String
        get() = mAttachmentUrl

    /**
     * The base class downloads the attachment only when this is "jpeg", "jpg" or "png".
     */
    override val attachmentType: String
        get() = mAttachmentType

    /**
     * The base class adds a reply action only for the exact string "true".
     */
    override val allowReply: String
        get() = "false" // no reply required here

    override val replyTarget: String
        get() = ""

    override val pendingIntent: PendingIntent
        get() {
            val orderedActions = ArrayList<String>()
            // The request code is the campaign guid's hash, or 0 when the guid is null.
            return PulsateNotificationClickActivity.getPendingIntent(
                mApplication,
                "",
                PulsateConstants.CTAOrigin.NOTIFICATION_SIMPLE,
                mCampaignGuid,
                mExpiry,
                mDestination,
                mDestinationType,
                orderedActions,
                mCampaignGuid.hashCode()
            )
        }

    override val dismissPendingIntent: PendingIntent
        get() {
            return PulsateNotificationDismissReceiver.getPendingIntent(
                mApplication,
                mCampaignGuid!!,
                "campaign"
            )
        }
}
