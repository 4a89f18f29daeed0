/*
 * Turns the fields of a card push, filled by Gson from the message data, into what the
 * notification needs: title, texts, attachment, reply settings and the tap and dismiss intents.
 * The getters replace missing values with defaults. Subclasses can change activityName to open
 * another screen.
 */
package com.obvora.internal.features.fcm.notification

import android.app.PendingIntent
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickActivity
import com.obvora.internal.features.fcm.receiver.PulsateNotificationDismissReceiver
import com.obvora.internal.util.PulsateDeviceUtils

/** A push for a campaign card; its tap opens the card in the inbox. */
open class PulsateCardNotification : PulsateNotification() {

    /**
     * Gson writes these private fields by reflection under their short keys. A key missing from
     * the data keeps the initializer, but an explicit null can still arrive, so every getter
     * covers null.
     */
    @SerializedName("title")
    @Expose
    private val mTitle: String? = ""

    @SerializedName("subtitle")
    @Expose
    private val mSubTitle: String? = ""

    @SerializedName("at")
    @Expose
    private val mAttachmentType: String? = ""

    @SerializedName("au")
    @Expose
    private val mAttachmentUrl: String? = ""

    @SerializedName("li")
    @Expose
    private val mLargeIconUrl: String? = ""

    @SerializedName("ar")
    @Expose
    private val mAllowReply: String? = "false"

    /** The inbox screen the tap opens. */
    protected open val activityName = "CardFrontActivity"

    override val isTalk: Boolean
        get() = false

    override val isSimplePush: Boolean
        get() = false

    /**
     * A null or empty title falls back to the app's name.
     */
    override val title: String
        get() = mTitle?.ifEmpty { null } ?: PulsateDeviceUtils.getAppName()

    override val subTitle: String
        get() = mSubTitle ?: ""

    override val largeIconUrl: String
        get() = mLargeIconUrl ?: ""

    override val attachmentUrl: String
        get() = mAttachmentUrl ?: ""

    override val attachmentType: String
        get() = mAttachmentType ?: ""

    override val allowReply: String
        get() = mAllowReply ?: "false"

    override val replyTarget: String
        get() = "card"

    /**
     * The request code is the campaign guid's hash, or 0 without a guid, so pushes for different
     * campaigns get separate PendingIntents unless their hashes collide.
     */
    override val pendingIntent: PendingIntent
        get() = PulsateNotificationClickActivity.getPendingIntent(
            mApplication,
            activityName,
            PulsateConstants.CTAOrigin.NOTIFICATION,
            mCampaignGuid,
            mExpiry,
            "",
            "",
            ArrayList<String>(),
            (mCampaignGuid?.hashCode() ?: 0)
        )

    override val dismissPendingIntent: PendingIntent
        get() = PulsateNotificationDismissReceiver.getPendingIntent(mApplication, mCampaignGuid ?: "", "campaign")
}
