/*
 * Supplies campaign-push details to the shared notification builder: a title with an app-name
 * fallback, an optional jpeg, jpg or png attachment, click and dismiss intents tied to the
 * campaign GUID, no large icon URL and no reply action.
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.PendingIntent;

import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.events.PulsateEventTypeConstants;
import com.obvora.internal.messaging.fcm.helper.PulsateNotificationClickActivity;
import com.obvora.internal.messaging.fcm.receiver.PulsateNotificationDismissReceiver;
import com.obvora.internal.util.PulsateUtils;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateSimpleNotification extends PulsateNotification {

    /**
     * Destination and its type go into the click intent opened when the notification body is
     * tapped.
     */
    @Expose
    @SerializedName("d")
    private String mDestination = "";

    @Expose
    @SerializedName("dt")
    private String mDestinationType = "";

    /**
     * Starts as the app name, and an explicit null or empty title in the payload is also replaced
     * by the app name in getTitle.
     */
    @Expose
    @SerializedName("title")
    private String mTitle = PulsateUtils.getAppName();

    @Expose
    @SerializedName("subtitle")
    private String mSubTitle = "";

    @Expose
    @SerializedName("at")
    private String mAttachmentType = "";

    @Expose
    @SerializedName("au")
    private String mAttachmentUrl = "";

    public PulsateSimpleNotification() {
        super();
    }

    /**
     * The request code is the campaign GUID's hashCode, so pending intents of different campaigns
     * stay distinct instead of overwriting each other's extras.
     */
    public PendingIntent getPendingIntent() {
        return PulsateNotificationClickActivity.getPendingIntent(mApplication,
                "",
                PulsateConstants.CTAOrigin.NOTIFICATION_SIMPLE,
                this.mCampaignGuid,
                this.mExpiry,
                this.mDestination,
                this.mDestinationType,
                new ArrayList<>(),
                this.mCampaignGuid.hashCode());
    }

    public PendingIntent getDismissPendingIntent() {
        return PulsateNotificationDismissReceiver.getPendingIntent(mApplication,
                this.mCampaignGuid,
                PulsateEventTypeConstants.CAMPAIGN);
    }

    public String getAttachmentType() {
        return (this.mAttachmentType == null) ? "" : this.mAttachmentType;
    }

    public String getAttachmentUrl() {
        return (this.mAttachmentUrl == null) ? "" : this.mAttachmentUrl;
    }

    /**
     * An empty URL makes the base class use its bundled default large icon.
     */
    public String getLargeIconUrl() {
        return "";
    }

    public String getTitle() {
        return (this.mTitle == null || this.mTitle.isEmpty()) ? PulsateUtils.getAppName() : this.mTitle;
    }

    public String getSubTitle() {
        return this.mSubTitle;
    }

    public String getAllowReply() {
        return "false";
    }

    public String getReplyTarget() {
        return "";
    }

    /**
     * Passed to the inbox manager's show check together with isTalk.
     */
    public boolean isSimplePush() {
        return true;
    }

    public boolean isTalk() {
        return false;
    }
}
