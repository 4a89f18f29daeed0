/*
 * Supplies talk-message details to the shared notification builder: the sender's avatar as large
 * icon, a title built from sender name and title, no attachment, an inline reply action with
 * target talk, and click and dismiss intents keyed by the talk GUID.
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.PendingIntent;

import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.events.PulsateEventTypeConstants;
import com.obvora.internal.messaging.fcm.helper.PulsateNotificationClickActivity;
import com.obvora.internal.messaging.fcm.receiver.PulsateNotificationDismissReceiver;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateTalkNotification extends PulsateNotification {

    @Expose
    @SerializedName("aa")
    private String mSenderAvatar = "";

    @Expose
    @SerializedName("an")
    private String mSenderName = "";

    /**
     * Uses the same JSON key as the attachment type in the simple push; here it is read as the
     * sender's title.
     */
    @Expose
    @SerializedName("at")
    private String mSenderTitle = "";

    public PulsateTalkNotification() {
        super();
    }

    /**
     * Opens the ThreadActivity target for the talk GUID with expiry "0" and no destination; the
     * request code is the talk GUID's hashCode, keeping intents of different threads apart.
     */
    public PendingIntent getPendingIntent() {
        return PulsateNotificationClickActivity.getPendingIntent(mApplication,
                "ThreadActivity",
                PulsateConstants.CTAOrigin.NOTIFICATION,
                this.mTalkGuid,
                "0",
                "",
                "",
                new ArrayList<>(),
                this.mTalkGuid.hashCode());
    }

    public PendingIntent getDismissPendingIntent() {
        return PulsateNotificationDismissReceiver.getPendingIntent(mApplication,
                this.mTalkGuid,
                PulsateEventTypeConstants.TALK);
    }

    public String getAttachmentType() {
        //talk does not have attachments
        return "";
    }

    public String getAttachmentUrl() {
        //talk does not have attachments
        return "";
    }

    /**
     * The avatar URL is loaded by the base class; an empty one falls back to the default icon.
     */
    public String getLargeIconUrl() {
        return (this.mSenderAvatar == null) ? "" : this.mSenderAvatar;
    }

    /**
     * Name and title are joined with a space when both are non-null, e.g. "A" and "B" give "A B";
     * because both default to empty strings, a missing title still leaves a trailing space, as in
     * "A ".
     */
    public String getTitle() {
        String result = "";
        if ((this.mSenderName != null) && (this.mSenderTitle != null)) {
            result = this.mSenderName + " " + this.mSenderTitle;
        } else if (this.mSenderName != null) {
            result = this.mSenderName;
        } else if (this.mSenderTitle != null) {
            result = this.mSenderTitle;
        }
        return result;
    }

    public String getSubTitle() {
        return "";
    }

    public String getAllowReply() {
        //allow reply to all talk notifications
        return "true";
    }

    /**
     * Passed with the GUID to the quick reply service's pending intent.
     */
    public String getReplyTarget() {
        return "talk";
    }

    public boolean isSimplePush() {
        return false;
    }

    public boolean isTalk() {
        return true;
    }
}
