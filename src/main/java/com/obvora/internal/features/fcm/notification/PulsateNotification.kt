package com.obvora.internal.features.fcm.notification

import android.app.PendingIntent
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateDebugLogger.LOG_PULSATE_FCM
import com.obvora.internal.features.debug.PulsateLogTag.PULSATE_FCM
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickButtonActivity
import com.obvora.internal.features.fcm.receiver.PulsateNotificationQuickReplyService
import com.obvora.internal.util.PulsateDeviceUtils

import java.util.concurrent.ExecutionException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Base class for notifications built from a push payload.
 */
abstract class PulsateNotification {

    /**
     * The Application object
     */
    val mApplication = PulsateProvider.getDI().application()

    /**
     * Decides in createAndShow whether this push is shown at all, before any image is downloaded.
     */
    private val mInboxManager = PulsateProvider.getDI().inboxManager()

    /**
     * The PulsateNewRelicManager object
     */
    internal val mNewRelic = PulsateProvider.getDI().pulsateNewRelicManager()

    /**
     * The [CoroutineScope] object
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Handler for when exceptions are thrown inside coroutine
     */
    private val mHandler = object : CoroutineExceptionHandler,
        kotlin.coroutines.AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        // With the SupervisorJob scope, a failed launch is only reported here and does not cancel
        // later launches in mScope.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            mNewRelic.caughtException(exception)
        }
    }

    /**
     * The campaign Guid
     */
    @SerializedName("cg")
    @Expose
    var mCampaignGuid: String? = ""

    /**
     * The talk Guid
     */
    @SerializedName("tg")
    @Expose
    var mTalkGuid: String? = ""

    /**
     * A human friendly message which will be shown inside the notification body.
     */
    @SerializedName("message")
    @Expose
    var mMessage = ""

    /**
     * The campaign expiry timestamp.
     */
    @SerializedName("ea")
    @Expose
    var mExpiry = ""

    /**
     * The thread id which should be used to display multiple notifications in a summary group.
     */
    @SerializedName("thread-id")
    @Expose
    var mGroup = ""

    /**
     * A badge number to be used for this notification.
     */
    @SerializedName("badge")
    @Expose
    var mBadge = 0

    /**
     * The navigation buttons to be used with this notification.
     */
    @SerializedName("b")
    @Expose
    var mButtons = ""

    /**
     * Specifies if 'talk' style push
     */
    abstract val isTalk: Boolean

    /**
     * Specifies if 'Simple' style push
     */
    abstract val isSimplePush: Boolean

    /**
     * Getter for the 'Title' portion of the notification - specified
     * from the client's push.
     *
     */
    abstract val title: String

    /**
     * Getter for the 'Sub Title' portion of the notification - specified
     * from the client's push.
     *
     */
    abstract val subTitle: String

    /**
     * Getter for the 'Large Icon' portion of the notification - specified
     * from the client's push.
     *
     */
    abstract val largeIconUrl: String

    /**
     * Getter for the 'Attachment url' portion of the notification - specified
     * from the client's push.
     *
     */
    abstract val attachmentUrl: String

    /**
     * Getter for the 'Attachment type' portion of the notification - specified
     * from the client's push.
     *
     */
    abstract val attachmentType: String

    /**
     * Getter for the 'Allow reply' portion of the notification - specified
     * from the client's push.
     *
     */
    abstract val allowReply: String

    /**
     * Getter for the 'Reply target' portion of the notification - specified
     * from the client's push.
     *
     */
    abstract val replyTarget: String

    /**
     * Getter for main pending intent which is launched on notification click
     *
     * @return PendingIntent
     */
    abstract val pendingIntent: PendingIntent

    /**
     * Getter for the pending intent which is launched when the notification is dismissed
     *
     * @return PendingIntent
     */
    abstract val dismissPendingIntent: PendingIntent

    /**
     * Adds buttons to the previously created notification builder.
     *
     * A 'Reply' button is also added when replies are allowed.
     *
     * @param mBuilder An instance of the @link NotificationCompat.Builder
     */
    private fun addButtonsToNotification(mBuilder: NotificationCompat.Builder) {
        if (mButtons.isNotEmpty()) {
            // The TypeToken keeps the generic element type, so Gson builds
            // PulsateNotificationButton objects rather than untyped maps.
            val type = object : TypeToken<ArrayList<PulsateNotificationButton>>() {
            }.type
            // Malformed JSON in mButtons makes Gson throw here, so the notification is not posted.
            val buttons: List<PulsateNotificationButton> =
                Gson().fromJson(mButtons, type)
            for (button in buttons) {
                // Each button gets its own PendingIntent, which carries its label, order number,
                // in-app events and the campaign expiry.
                val pendingIntent = PulsateNotificationClickButtonActivity.getPendingIntent(
                    mApplication,
                    PulsateConstants.CTAOrigin.NOTIFICATION_BUTTON,
                    notificationGUID,
                    button.label,
                    mExpiry,
                    button.destination,
                    button.destinationType,
                    button.orderNumber,
                    button.inAppEvents.toMutableList()
                )

                // Change Label to Emoji if needed
                val label = changeLabelToEmoji(button.label)

                // Add button to notification
                mBuilder.addAction(NotificationCompat.Action(0, label, pendingIntent))
            }
        }

        // Add a reply button if included
        if (allowReply == "true") {
            val replyLabel = mApplication.getString(R.string.pulsate_reply_button_label)
            // The typed reply is stored under "key_text_reply", so the receiving service must read
            // the result with this same key.
            val remoteInput =
                RemoteInput.Builder("key_text_reply").setLabel(replyLabel).build()

            // Replies go to replyTarget for this notification's guid.
            val pendingIntent = PulsateNotificationQuickReplyService.getPendingIntent(
                mApplication,
                notificationGUID,
                replyTarget
            )

            // Icon 0 means the action has no icon.
            val action = NotificationCompat.Action.Builder(0, replyLabel, pendingIntent)
                .addRemoteInput(remoteInput)
                .build()

            mBuilder.addAction(action)
        }
    }

    /**
     * Converts an emoji label into an emoji icon
     *
     * @param label A string label used to determine which emoji to use for the button
     *
     * @return A String emoji to use as the button label
     */
    private fun changeLabelToEmoji(label: String): String {
        // Only the five exact names below are swapped. Any other label, including a differently
        // cased one, is shown as written.
        var newLabel = label

        if (newLabel == "EmojiLike") {
            newLabel = "\uD83D\uDE00"
        } else if (newLabel == "EmojiNeutral") {
            newLabel = "\uD83D\uDE10"
        } else if (newLabel == "EmojiDislike") {
            newLabel = "\uD83D\uDE1E"
        } else if (newLabel == "EmojiUpvote") {
            newLabel = "\uD83D\uDC4D"
        } else if (newLabel == "EmojiDownvote") {
            newLabel = "\uD83D\uDC4E"
        }

        return newLabel
    }

    /**
     * Creates and posts the notification, or reports a bounce when the push permission is missing.
     *
     * @param largeIcon       The optional large icon.
     * @param attachmentImage An optional image attachment
     * @param badge           The badge number, or -1 to use the one from the push
     */
    private fun createNotification(
        largeIcon: Bitmap?,
        attachmentImage: Bitmap?,
        badge: Int
    ) {
        // When there is an attachment, it replaces the downloaded large icon in the collapsed
        // view.
        var newLargeIcon = largeIcon

        // Create the style
        val style: NotificationCompat.Style

        // Change the style based on the params
        if (attachmentImage != null) {
            // Clearing bigLargeIcon hides the large icon in the expanded view, so the picture does
            // not appear twice there.
            style = NotificationCompat.BigPictureStyle()
                .bigPicture(attachmentImage)
                .setBigContentTitle(title)
                .setSummaryText(mMessage)
                .bigLargeIcon(null as Bitmap?)

            newLargeIcon = attachmentImage
        } else {
            style = NotificationCompat.BigTextStyle()
                .bigText(mMessage)
                .setBigContentTitle(title)
        }

        // Add a summary group if necessary
        createSummaryGroup()

        // On Android 8.0 and later, a notification posted to a channel id that has not been
        // created is not shown.
        val defaultChannelName = mApplication.getString(R.string.pulsate_notification_channel_id)
        // A badge of -1 uses mBadge from the push. Any other value wins, so badge 3 shows 3
        // whatever the push said.
        val mBuilder = NotificationCompat.Builder(mApplication, defaultChannelName)
            .setContentIntent(pendingIntent)
            .setDeleteIntent(dismissPendingIntent)
            .setContentTitle(title)
            .setContentText(mMessage)
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(newLargeIcon)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(1000L, 1000L))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setGroup(mGroup)
            .setStyle(style)
            .setNumber(if (badge == -1) mBadge else badge)

        // Buttons must be added before build(), since the built Notification is posted as it
        // stands.
        addButtonsToNotification(mBuilder)

        val mNotificationManager = NotificationManagerCompat.from(mApplication)
        // The check runs once, so the same result decides both posting and the bounce report
        // below.
        val isPushPermissionGranted = PulsateDeviceUtils.isPushPermissionGranted()
        if (isPushPermissionGranted) {
            PulsateDebugLogger.showLog(
                LOG_PULSATE_FCM,
                PULSATE_FCM,
                "PulsateNotification - createNotification - mNotificationManager.notify - guid: $notificationGUID guid.hashCode: ${notificationGUID.hashCode()}"
            )
            try {
                // The id comes from the guid, so reposting the same guid replaces the earlier
                // notification instead of adding one.
                mNotificationManager.notify(notificationGUID.hashCode(), mBuilder.build())
            } catch (exception: SecurityException) {
                mNewRelic.caughtException(exception)
            }
        }

        // Report bounced
        if (!isPushPermissionGranted) {
            // A missing permission is recorded as a "push_bounce" user action in place of showing
            // anything.
            val userUseCases = PulsateProvider.getDI().userUseCases()

            // The launch runs on the IO scope, so createNotification returns without waiting for
            // the insert.
            mScope.launch(mHandler) {
                userUseCases.insertUserAction(notificationGUID, "push_bounce", notificationType, true)
            }
        }
    }

    /**
     * Posts one summary per thread id; it is called before the child notification is posted. An
     * empty thread id means no grouping and no summary.
     */
    private fun createSummaryGroup() {
        if (mGroup.isEmpty()) return

        val channelName = mApplication.getString(R.string.pulsate_notification_channel_id)
        val summaryGroup = NotificationCompat.Builder(mApplication, channelName)
            .setSubText(mGroup)
            .setSmallIcon(R.drawable.ic_notification)
            .setGroup(mGroup)
            .setGroupSummary(true)
            .build()

        val mNotificationManager = NotificationManagerCompat.from(mApplication)
        val isPushPermissionGranted = PulsateDeviceUtils.isPushPermissionGranted()
        if (isPushPermissionGranted) {
            try {
                // Every notification in a group uses the same id, so the summary is replaced
                // rather than duplicated.
                mNotificationManager.notify(mGroup.hashCode(), summaryGroup)
            } catch (exception: SecurityException) {
                mNewRelic.caughtException(exception)
            }
        }
    }

    /**
     * Blocking method to download the image attachment into a
     * Bitmap image object.
     *
     * @return A bitmap object or null on failure.
     */
    private fun getAttachmentImage(): Bitmap? {
        PulsateDebugLogger.showLog(
            LOG_PULSATE_FCM,
            PULSATE_FCM,
            "PulsateNotification - getAttachmentImage() - url: $attachmentUrl type: $attachmentType"
        )

        var result: Bitmap? = null

        // Only use the image if valid
        if (attachmentType == "jpeg" || attachmentType == "jpg" || attachmentType == "png") {
            // The download is scaled toward 600 by 300. The get() below blocks until it finishes,
            // so this must run off the main thread.
            val future = Glide
                .with(mApplication)
                .asBitmap()
                .load(attachmentUrl)
                .apply(RequestOptions.overrideOf(600, 300))
                .submit()

            try {
                // There is no timeout, so a slow server delays the whole notification.
                result = future.get()
            } catch (exception: ExecutionException) {
                // A failed download leaves result null, and the notification is then posted
                // without a picture.
                mNewRelic.caughtException(exception)
                PulsateDebugLogger.showLog(
                    LOG_PULSATE_FCM,
                    PULSATE_FCM,
                    "PulsateNotification - getAttachmentImage() - exception - ${exception.message}"
                )
            } catch (exception: InterruptedException) {
                mNewRelic.caughtException(exception)
                PulsateDebugLogger.showLog(
                    LOG_PULSATE_FCM,
                    PULSATE_FCM,
                    "PulsateNotification - getAttachmentImage() - exception - ${exception.message}"
                )
            }
        }

        return result
    }

    /**
     * Blocking method to download the large icon into a
     * Bitmap image object.
     *
     * @return The downloaded bitmap, or the bundled large icon on failure.
     */
    private val largeIcon: Bitmap
        get() {
            PulsateDebugLogger.showLog(
                LOG_PULSATE_FCM,
                PULSATE_FCM,
                "PulsateNotification - getLargeIcon() - url: $largeIconUrl"
            )

            // Each read of this property starts a new blocking download.
            var result: Bitmap? = null

            // An empty URL skips the download and goes straight to the bundled icon.
            if (largeIconUrl.isNotEmpty()) {
                val future = Glide
                    .with(mApplication)
                    .asBitmap()
                    .load(largeIconUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .submit()

                try {
                    result = future.get()
                } catch (exception: ExecutionException) {
                    mNewRelic.caughtException(exception)
                    PulsateDebugLogger.showLog(
                        LOG_PULSATE_FCM,
                        PULSATE_FCM,
                        "PulsateNotification - getLargeIcon() - exception - ${exception.message}"
                    )
                } catch (exception: InterruptedException) {
                    mNewRelic.caughtException(exception)
                    PulsateDebugLogger.showLog(
                        LOG_PULSATE_FCM,
                        PULSATE_FCM,
                        "PulsateNotification - getLargeIcon() - exception - ${exception.message}"
                    )
                }

            }

            // Fall back to the bundled large icon
            if (result == null) {
                result =
                    BitmapFactory.decodeResource(
                        mApplication.resources,
                        R.drawable.ic_notification_large
                    )
            }

            return result
        }

    /**
     * Creates and displays the notification if the inbox manager allows it.
     *
     * @param badge An int representing the current badge/counter to be attached to this notification
     */
    fun createAndShow(
        badge: Int
    ) {
        PulsateDebugLogger.showLog(LOG_PULSATE_FCM, PULSATE_FCM, "PulsateNotification - createAndShow")
        // When this returns false, nothing is downloaded or posted and no bounce is reported.
        val shouldShowNotification = mInboxManager.shouldShowNotification(
            notificationGUID,
            isTalk,
            isSimplePush
        )
        if (!shouldShowNotification) {
            PulsateDebugLogger.showLog(
                LOG_PULSATE_FCM,
                PULSATE_FCM,
                "PulsateNotification - createAndShow - !mPulsateInboxManager.shouldShowNotification"
            )
            return
        }
        // The icon and then the attachment are downloaded one after the other, both blocking,
        // before anything is posted.
        val largeIcon = largeIcon
        val attachmentImage = getAttachmentImage()
        createNotification(largeIcon, attachmentImage, badge)
    }

    /**
     * Generates a notification tag.
     *
     * @return A guid tag based on the campaign info
     */
    val notificationGUID: String
        get() {
            // The campaign guid wins over the talk guid. When both are null or empty, the result
            // is an empty string.
            return if (!mCampaignGuid.isNullOrEmpty()) {
                mCampaignGuid!!
            } else if (!mTalkGuid.isNullOrEmpty()) {
                mTalkGuid!!
            } else {
                ""
            }
        }

    /**
     * Uses the same precedence as notificationGUID, so the type always matches the guid that was
     * chosen.
     */
    val notificationType: String
        get() {
            return if (!mCampaignGuid.isNullOrEmpty()) {
                "campaign"
            } else if (!mTalkGuid.isNullOrEmpty()) {
                "talk"
            } else {
                ""
            }
        }
}
