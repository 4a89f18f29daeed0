/*
 * Turns a parsed push payload into a posted Android notification. Gson fills the public fields
 * from short JSON keys, and subclasses supply the per-kind details (intents, title, icon and
 * attachment sources, reply support) through the abstract getters. createAndShow is the entry
 * point: it asks the inbox manager whether to show the push, then loads the large icon and
 * optional picture synchronously with Glide. It then picks a picture or text style, posts a group
 * summary when a thread id is set, adds button and reply actions, and posts the notification under
 * an id derived from the notification GUID.
 */
package com.obvora.internal.messaging.fcm.notification;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Style;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvora.R;
import com.obvora.internal.Pulsate;
import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.events.PulsateEventTypeConstants;
import com.obvora.internal.events.PulsateNotificationEventConstants;
import com.obvora.internal.messaging.fcm.helper.PulsateNotificationClickButtonActivity;
import com.obvora.internal.messaging.fcm.receiver.PulsateNotificationQuickReplyService;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import static com.obvora.internal.debug.PulsateDebugLogger.LOG_PULSATE_FCM;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_FCM;

/**
 * Subclasses decide the click and dismiss intents, title, icon and attachment sources, and whether
 * a reply action is offered; the base class owns every step of building and posting.
 */
abstract public class PulsateNotification {

    /**
     * Campaign GUID; when non-empty it wins over the talk GUID for the notification id, the
     * reported type and the button intents.
     */
    @Expose
    @SerializedName("cg")
    public String mCampaignGuid = "";

    @Expose
    @SerializedName("tg")
    public String mTalkGuid = "";

    @Expose
    @SerializedName("message")
    public String mMessage = "";

    @Expose
    @SerializedName("sound")
    public String mSound = "default";

    /**
     * Expiry value passed unchanged into each button's click intent.
     */
    @Expose
    @SerializedName("ea")
    public String mExpiry = "";

    /**
     * Also the group key of the posted notification and, when non-empty, the sub text and key of a
     * summary notification whose id is this string's hashCode.
     */
    @Expose
    @SerializedName("thread-id")
    public String mGroup = "";   //empty if no simple bundling desired

    /**
     * Raw JSON array of buttons kept as a string and parsed only when actions are added; an empty
     * string means no buttons.
     */
    @Expose
    @SerializedName("b")
    public String mButtons = "";

    /**
     * Taken from the static Dagger component, so that component has to exist before any instance
     * is built, including one Gson creates through this no-arg constructor.
     */
    public final Application mApplication;
    private final PulsateInboxManager mPulsateInboxManager;

    public PulsateNotification() {
        mApplication = Pulsate.mPulsateDaggerComponent.application();
        mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();
    }

    public abstract PendingIntent getPendingIntent();

    public abstract PendingIntent getDismissPendingIntent();

    public abstract String getAttachmentType();

    public abstract String getAttachmentUrl();

    public abstract String getLargeIconUrl();

    public abstract String getTitle();

    public abstract String getSubTitle();

    public abstract String getAllowReply();

    abstract public boolean isSimplePush();

    abstract public boolean isTalk();

    public abstract String getReplyTarget();

    /**
     * Campaign GUID takes precedence: with cg "c1" and tg "t1" the result is "c1"; with cg empty
     * it is "t1"; with both empty or null it is an empty string. The notification id, the button
     * intents and the reply intent all derive from this value.
     */
    public String getNotificationGUID() {
        if (this.mCampaignGuid != null && !this.mCampaignGuid.isEmpty()) {
            return this.mCampaignGuid;
        } else if (this.mTalkGuid != null && !this.mTalkGuid.isEmpty()) {
            return mTalkGuid;
        } else {
            return "";
        }
    }

    /**
     * Follows the same precedence as getNotificationGUID, so the reported type always matches the
     * GUID chosen there.
     */
    public String getNotificationType() {
        if (this.mCampaignGuid != null && !this.mCampaignGuid.isEmpty()) {
            return PulsateEventTypeConstants.CAMPAIGN;
        } else if (this.mTalkGuid != null && !this.mTalkGuid.isEmpty()) {
            return PulsateEventTypeConstants.TALK;
        } else {
            return "";
        }
    }

    /**
     * Adds one action per parsed button in array order, then a reply action when the subclass
     * allows it; it has to run on the builder before build().
     */
    private void addButtonsToNotification(NotificationCompat.Builder builder) {
        if (!this.mButtons.isEmpty()) {
            Type listType = new TypeToken<ArrayList<PulsateNotificationButton>>() {
            }.getType();
            // A plain Gson instance does not restrict itself to @Expose fields, so every field of
            // the button whose serialized key appears in the JSON is read.
            List<PulsateNotificationButton> buttons = new Gson().fromJson(this.mButtons, listType);

            for (PulsateNotificationButton button : buttons) {
                PendingIntent mPendingIntent = PulsateNotificationClickButtonActivity.getPendingIntent(mApplication,
                        PulsateConstants.CTAOrigin.NOTIFICATION_BUTTON,
                        getNotificationGUID(),
                        button.label,
                        mExpiry,
                        button.destination,
                        button.destination_type,
                        button.order_number,
                        button.in_app_events);

                // Icon 0 adds no icon; the label goes through the emoji mapping, so the shown text
                // can differ from the raw label sent in the click intent.
                builder.addAction(0, changeLabelToEmoji(button.label), mPendingIntent);
            }
        }

        // Compared against the string "true", so any other value, including "TRUE", adds no reply
        // action.
        if (getAllowReply().equals("true")) {
            String replyLabel = mApplication.getString(R.string.pulsate_reply_button_label);

            // Text typed in the inline reply field comes back in the reply intent's remote input
            // results under the key key_text_reply.
            RemoteInput remoteInput = new RemoteInput.Builder("key_text_reply").setLabel(replyLabel).build();

            PendingIntent mPendingIntent = PulsateNotificationQuickReplyService.getPendingIntent(mApplication,
                    getNotificationGUID(),
                    getReplyTarget());

            NotificationCompat.Action.Builder action = new NotificationCompat.Action.Builder(replyLabel, mPendingIntent);
            action.addRemoteInput(remoteInput);
            builder.addAction(action.build());
        }
    }

    /**
     * Exact, case-sensitive match of five fixed labels; e.g. "EmojiUpvote" becomes a thumbs-up,
     * while "emojiupvote" or "Like" is returned unchanged.
     */
    private String changeLabelToEmoji(String label) {
        if (label.equals("EmojiLike")) {
            return "😀";
        } else if (label.equals("EmojiNeutral")) {
            return "😐";
        } else if (label.equals("EmojiDislike")) {
            return "😞";
        } else if (label.equals("EmojiUpvote")) {
            return "👍";
        } else if (label.equals("EmojiDownvote")) {
            return "👎";
        } else {
            return label;
        }
    }

    /**
     * Both image loads block on Glide futures before the notification is built, so this has to be
     * called from a background thread; when the inbox manager declines the push it returns before
     * loading anything.
     */
    public void createAndShow() {
        PulsateDebugLogger.showLog(LOG_PULSATE_FCM, PULSATE_FCM, "PulsateNotification - createAndShow");


        boolean shouldShowNotification = mPulsateInboxManager.shouldShowNotification(
                getNotificationGUID(),
                isTalk(),
                isSimplePush());

        if (!shouldShowNotification) {
            PulsateDebugLogger.showLog(LOG_PULSATE_FCM, PULSATE_FCM, "PulsateNotification - createAndShow - !mPulsateInboxManager.shouldShowNotification");
            return;
        }

        Bitmap mLargeIconBitmap = getLargeIcon();

        Bitmap mImageBitmap = getAttachmentImage();

        createNotification(mLargeIconBitmap, mImageBitmap);
    }

    /**
     * An empty URL, a failed load or an interrupted wait all fall back to the bundled
     * ic_notification_large drawable, so a missing or broken avatar URL still yields an icon.
     */
    private Bitmap getLargeIcon() {
        PulsateDebugLogger.showLog(LOG_PULSATE_FCM, PULSATE_FCM, "PulsateNotification - getLargeIcon() - url: " + getLargeIconUrl());

        Bitmap mLargeIcon = null;

        if (!this.getLargeIconUrl().isEmpty()) {

            RequestOptions mRequestOptions = RequestOptions.w();

            FutureTarget<Bitmap> mFuture = Glide.with(mApplication).asBitmap().load(getLargeIconUrl()).apply(mRequestOptions).submit();

            try {
                // get() waits without a timeout until Glide finishes or fails.
                mLargeIcon = mFuture.get();
            } catch (ExecutionException | InterruptedException exception) {
                PulsateDebugLogger.showLog(LOG_PULSATE_FCM, PULSATE_FCM, "PulsateNotification - getLargeIcon() - exception - " + exception.getMessage());
            }
        }

        if (mLargeIcon == null) {
            mLargeIcon = BitmapFactory.decodeResource(mApplication.getResources(), R.drawable.ic_notification_large);
        }

        return mLargeIcon;
    }

    /**
     * Loads a picture only for the exact lowercase types jpeg, jpg and png; any other type, an
     * empty one, or a failed load returns null, which later selects the text style instead of the
     * picture style.
     */
    private Bitmap getAttachmentImage() {
        PulsateDebugLogger.showLog(LOG_PULSATE_FCM, PULSATE_FCM, "PulsateNotification - getAttachmentImage() - url: " + getAttachmentUrl() + " type: " + getAttachmentType());

        if (getAttachmentType().equals("jpeg") || getAttachmentType().equals("jpg") || getAttachmentType().equals("png")) {
            try {

                // Asks Glide for a 600 by 300 pixel target size for the picture.
                RequestOptions mRequestOptions = new RequestOptions().override(600, 300);

                FutureTarget<Bitmap> mFuture = Glide.with(mApplication).asBitmap().load(getAttachmentUrl()).apply(mRequestOptions).submit();

                return mFuture.get();

            } catch (ExecutionException | InterruptedException exception) {
                PulsateDebugLogger.showLog(LOG_PULSATE_FCM, PULSATE_FCM, "PulsateNotification - getAttachmentImage() - exception - " + exception.getMessage());
            }
        }
        return null;
    }

    private void createNotification(Bitmap mLargeIconBitmap, Bitmap mImageBitmap) {

        Style mStyle;

        if (mImageBitmap != null) {
            NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
            s.setBigContentTitle(getTitle());
            s.setSummaryText(mMessage);
            s.bigPicture(mImageBitmap);
            // Clears the large icon in the expanded picture view so the picture is not shown twice
            // there.
            s.bigLargeIcon((Bitmap) null);
            mStyle = s;

            // In the collapsed view the picture replaces the sender or default icon as the large
            // icon.
            mLargeIconBitmap = mImageBitmap;

        } else {
            NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();
            s.setBigContentTitle(getTitle());
            s.bigText(mMessage);
            mStyle = s;
        }

        // Posted before the child notification; it does nothing when mGroup is empty.
        createSummaryGroup();

        //compose notification
        NotificationCompat.Builder mPushNotificationBuilder = new NotificationCompat.Builder(mApplication, mApplication.getString(R.string.pulsate_notification_channel_id))
                .setContentIntent(getPendingIntent())
                .setDeleteIntent(getDismissPendingIntent())
                .setContentTitle(getTitle())
                .setContentText(mMessage)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(mLargeIconBitmap)
                .setAutoCancel(true)              //notification disappears once clicked
                .setVibrate(new long[]{1000L, 1000L})     //add vibrate encoded in milliseconds
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setGroup(mGroup)                 //notifications with same key will be bundled / stacked
                .setStyle(mStyle);

        //add buttons if available
        addButtonsToNotification(mPushNotificationBuilder);

        //send notification
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(mApplication);
        // The id is the GUID's hashCode, so a later push with the same GUID replaces the shown one
        // instead of adding another.
        mNotificationManager.notify(getNotificationGUID().hashCode(),
                mPushNotificationBuilder.build());

        PulsateDebugLogger.showLog(LOG_PULSATE_FCM, PULSATE_FCM, "PulsateNotification - createNotification - mNotificationManager.notify - guid: " +
                getNotificationGUID() + " guid.hashCode: " + getNotificationGUID().hashCode());

        // This check comes after notify, so the post is attempted either way; when the user has
        // turned notifications off, the GUID, the PUSH_BOUNCED event and the notification type are
        // passed, together with the data manager, to the call below.
        if (!mNotificationManager.areNotificationsEnabled()) {
            android.support.v4.media.a_2.c(1000L,
                    new StringBuilder(""),
                    Pulsate.mPulsateDaggerComponent.dataManager(),
                    getNotificationGUID(),
                    PulsateNotificationEventConstants.PUSH_BOUNCED,
                    getNotificationType());
        }
    }

    /**
     * Posts a summary with no tag and the group key's hashCode as id, so repeated pushes in one
     * thread repost the same summary rather than adding more.
     */
    private void createSummaryGroup() {
        if (this.mGroup.isEmpty()) {
            return;
        }

        NotificationCompat.Builder mPushNotificationGroupBuilder = new NotificationCompat.Builder(mApplication, mApplication.getString(R.string.pulsate_notification_channel_id))
                .setSubText(this.mGroup)
                .setSmallIcon(R.drawable.ic_notification)
                .setGroup(this.mGroup)
                .setGroupSummary(true);

        Notification mPushNotificationGroup = mPushNotificationGroupBuilder.build();

        //send group summary notification
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(mApplication);
        mNotificationManager.notify(null, this.mGroup.hashCode(),
                mPushNotificationGroup);
    }
}
