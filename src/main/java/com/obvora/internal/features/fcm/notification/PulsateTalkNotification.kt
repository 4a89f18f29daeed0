package com.obvora.internal.features.fcm.notification

import android.app.PendingIntent
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickActivity
import com.obvora.internal.features.fcm.receiver.PulsateNotificationDismissReceiver
import rl.a_2
import com.google.gson.annotations.SerializedName

class PulsateTalkNotification : PulsateNotification() {

    @a_2
    @SerializedName("aa")
    private val mSenderAvatar: String? = ""

    @a_2
    @SerializedName("an")
    private val mSenderName: String? = ""

    @a_2
    @SerializedName("at")
    private val mSenderTitle: String? = ""

    override fun isSimplePush() = false

    override fun isTalk() = true

    /**
     * Null parts are dropped. Name "Ann" and title "Support" give "Ann Support", a null title
     * gives "Ann", and both null give "".
     */
    override fun getTitle() = if (mSenderName == null && mSenderTitle == null) "" else
        if (mSenderName == null) mSenderTitle else
            if (mSenderTitle != null) "$mSenderName $mSenderTitle" else mSenderName

    override fun getSubTitle() = ""

    override fun getAttachmentUrl() = ""

    override fun getAttachmentType() = ""

    override fun getLargeIconUrl() = mSenderAvatar

    override fun getAllowReply() = "true"

    override fun getReplyTarget() = "talk"

    override fun getPendingIntent(): PendingIntent {
        // The request code is the talk guid's hash, or 0 when there is no guid, so each thread
        // keeps its own click intent.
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

    override fun getDismissPendingIntent(): PendingIntent {
        // Throws if mTalkGuid is null.
        return PulsateNotificationDismissReceiver.getPendingIntent(mApplication, mTalkGuid!!, "talk")
    }
}
