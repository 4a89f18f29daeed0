/*
 * Maps a card conversation push from JSON and answers the notification accessors with a title
 * built from the sender, the sender avatar as large icon, replies always allowed and no
 * attachment. A tap opens the card thread screen, and a dismissal is reported as a talk event. In
 * this class the JSON key "at" fills the sender title, while in the card class the same key fills
 * the attachment type.
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.PendingIntent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.events.PulsateEventTypeConstants;
import com.obvora.internal.messaging.fcm.helper.PulsateNotificationClickActivity;
import com.obvora.internal.messaging.fcm.receiver.PulsateNotificationDismissReceiver;

import java.util.ArrayList;

public class PulsateCardTalkNotification extends PulsateNotification {

    @Expose
    @SerializedName("aa")
    private String mSenderAvatar = "";

    @Expose
    @SerializedName("an")
    private String mSenderName = "";

    @Expose
    @SerializedName("at")
    private String mSenderTitle = "";

    @Override
    public String getAllowReply() {
        return "true";
    }

    @Override
    public String getAttachmentType() {
        return "";
    }

    @Override
    public String getAttachmentUrl() {
        return "";
    }

    @Override
    public String getReplyTarget() {
        return "card";
    }

    @Override
    public boolean isSimplePush() {
        return false;
    }

    @Override
    public boolean isTalk() {
        return false;
    }

    /**
     * A missing avatar gives "", so no large icon URL is passed on.
     */
    @Override
    public String getLargeIconUrl() {
        return mSenderAvatar == null ? "" : mSenderAvatar;
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    /**
     * Joins name and title with one space, drops whichever part is null, and returns "" when both
     * are null. Empty strings count as present: a name of "" with the title "Support" yields "
     * Support".
     */
    @Override
    public String getTitle() {
        if (mSenderName == null && mSenderTitle == null) {
            return "";
        } else {
            if (mSenderName == null) {
                return mSenderTitle;
            } else if (mSenderTitle == null) {
                return mSenderName;
            } else {
                return mSenderName + " " + mSenderTitle;
            }
        }
    }

    /**
     * Uses the same hash-based request code as the card class, but targets the thread screen and
     * passes the literal "0" where the card class passes mExpiry.
     */
    @Override
    public PendingIntent getPendingIntent() {
        return PulsateNotificationClickActivity.getPendingIntent(mApplication, "CardThreadActivity", PulsateConstants.CTAOrigin.NOTIFICATION, mCampaignGuid, "0", "", "", new ArrayList<String>(), mCampaignGuid.hashCode());
    }

    @Override
    public PendingIntent getDismissPendingIntent() {
        return PulsateNotificationDismissReceiver.getPendingIntent(this.mApplication, this.mCampaignGuid, PulsateEventTypeConstants.TALK);
    }

}
