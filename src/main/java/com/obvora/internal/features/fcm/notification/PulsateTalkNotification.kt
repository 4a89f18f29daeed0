/*
 * Represents a talk (conversation) push that Gson fills from the "aa", "an" and "at" fields. It
 * builds its title from the sender's name and title, and uses the avatar as the large icon.
 * Tapping the notification opens the thread screen for mTalkGuid through
 * PulsateNotificationClickActivity. Dismissing it reports the guid with type "talk" through
 * PulsateNotificationDismissReceiver.
 */
package com.obvora.internal.features.fcm.notification

import android.app.PendingIntent
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickActivity
import com.obvora.internal.features.fcm.receiver.PulsateNotificationDismissReceiver
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PulsateTalkNotification : PulsateNotification() {

    @Expose
    @SerializedName("aa")
    private val mSenderAvatar: String? = ""

    @Expose
    @SerializedName("an")
    private val mSenderName: String? = ""

    @Expose
    @SerializedName("at")
    private val mSenderTitle: String? = ""

    override val isSimplePush = false

    override val isTalk = true

    /**
     * Joins the sender name and title with a space and skips whichever is null: "Ann" and "CEO"
     * give "Ann CEO", "Ann" alone gives "Ann", and both null give "".
     */
    override val title get() = if (mSenderName == null && mSenderTitle == null) "" else
        if (mSenderName == null) mSenderTitle!! else
            if (mSenderTitle != null) "$mSenderName $mSenderTitle" else mSenderName!!

    override val subTitle = ""

    override val attachmentUrl = ""

    override val attachmentType = ""

    override val largeIconUrl get() = mSenderAvatar ?: ""

    override val allowReply = "true"

    override val replyTarget = "talk"

    override val pendingIntent: PendingIntent get() {
        // Uses the guid's hash as the request code, so each thread gets its own PendingIntent; a
        // null guid uses 0.
        return PulsateNotificationClickActivity.getPendingIntent(
            mApplication,
            "ThreadActivity",
            PulsateConstants.CTAOrigin.NOTIFICATION,
            mTalkGuid,
            "0",
            "",
            "",
            ArrayList<String>(),
            (mTalkGuid?.hashCode()?: 0)
        )
    }

    override val dismissPendingIntent: PendingIntent get() {
        // mTalkGuid must be non-null here, or this getter throws.
        return PulsateNotificationDismissReceiver.getPendingIntent(mApplication, mTalkGuid!!, "talk")
    }
}
