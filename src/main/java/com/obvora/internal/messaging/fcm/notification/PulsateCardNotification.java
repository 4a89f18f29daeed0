/*
 * Maps a card campaign push from its JSON payload and answers PulsateNotification's accessors with
 * its title, subtitle, reply flag and attachment data. It also supplies a tap intent that opens
 * the card front screen and a dismiss intent reported as a campaign event. Each string getter
 * turns a null field into a fixed fallback instead of returning null.
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.PendingIntent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.events.PulsateEventTypeConstants;
import com.obvora.internal.messaging.fcm.helper.PulsateNotificationClickActivity;
import com.obvora.internal.messaging.fcm.receiver.PulsateNotificationDismissReceiver;
import com.obvora.internal.util.PulsateUtils;

import java.util.ArrayList;

public class PulsateCardNotification extends PulsateNotification {

    @Expose
    @SerializedName("cs")
    private String mCampaignSubject = "";

    /**
     * Holds the app name when the JSON has no "title" key, but an explicit JSON null still
     * overwrites it, so getTitle falls back to the app name again.
     */
    @Expose
    @SerializedName("title")
    private String mTitle = PulsateUtils.getAppName();

    @Expose
    @SerializedName("subtitle")
    private String mSubTitle = "";

    @Expose
    @SerializedName("ar")
    private String mAllowReply = "";

    @Expose
    @SerializedName("at")
    private String mAttachmentType = "";

    @Expose
    @SerializedName("au")
    private String mAttachmentUrl = "";

    /**
     * Gson writes null into a field for an explicit JSON null, so each of the three getters
     * returns "" in place of null.
     */
    @Override
    public String getAllowReply() {
        return mAllowReply == null ? "" : mAllowReply;
    }

    @Override
    public String getAttachmentType() {
        return mAttachmentType == null ? "" : mAttachmentType;
    }

    @Override
    public String getAttachmentUrl() {
        return mAttachmentUrl == null ? "" : mAttachmentUrl;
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

    @Override
    public String getLargeIconUrl() {
        return "";
    }

    @Override
    public String getSubTitle() {
        if (mSubTitle != null && !mSubTitle.isEmpty()) {
            return mSubTitle;
        }
        return "";
    }

    /**
     * Both a null and an empty title fall back to the app name, so the result is the app name
     * whenever the payload gives no usable title.
     */
    @Override
    public String getTitle() {
        if (mTitle != null && !mTitle.isEmpty()) {
            return mTitle;
        }
        return PulsateUtils.getAppName();
    }

    /**
     * The request code is the campaign GUID's String.hashCode, so taps on different campaigns
     * usually get separate PendingIntents. A null GUID throws NullPointerException here.
     */
    @Override
    public PendingIntent getPendingIntent() {
        return PulsateNotificationClickActivity.getPendingIntent(mApplication, "CardFrontActivity", PulsateConstants.CTAOrigin.NOTIFICATION, mCampaignGuid, mExpiry, "", "", new ArrayList<String>(), mCampaignGuid.hashCode());
    }

    /**
     * The dismiss intent is tagged with the CAMPAIGN event type, which tells it apart from the
     * conversation variant's TALK.
     */
    @Override
    public PendingIntent getDismissPendingIntent() {
        return PulsateNotificationDismissReceiver.getPendingIntent(this.mApplication, this.mCampaignGuid, PulsateEventTypeConstants.CAMPAIGN);
    }
}
