/*
 * Handles a reply typed into a push notification's inline reply field. getPendingIntent builds the
 * broadcast for the reply action and stores the guid and type extras, which onReceive reads back
 * along with the typed text. onReceive records a "push_button_click_reply" user action on a
 * background coroutine and, at the same time, sends the text to either the card thread or the talk
 * thread. Whether the send succeeds or fails, dismissNotification posts a short "replied" notice
 * under the id guid.hashCode() and cancels it five seconds later.
 */
package com.obvora.internal.features.fcm.receiver

import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput

import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.model.feed.messages.PulsateMessage
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.feed.thread.PulsateThreadUtils
import com.obvora.internal.util.PulsateDeviceUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PulsateNotificationQuickReplyService : BroadcastReceiver() {

    /**
     * SupervisorJob lets one failed insertUserAction fail alone without cancelling the scope for
     * later launches. Nothing shown cancels this scope, so launched work can keep running after
     * onReceive returns.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Any exception thrown in a coroutine launched with this handler is passed to
     * pulsateNewRelicManager().caughtException instead of going to the default uncaught handler.
     */
    private val mHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
        }
    }

    companion object {
        /**
         * The request code is the hash of guid plus "reply", so each guid gets its own
         * PendingIntent; for guid "abc" it is "abcreply".hashCode(). FLAG_UPDATE_CURRENT replaces
         * the extras of an existing PendingIntent that has the same request code.
         */
        fun getPendingIntent(
            application: Application?,
            guid: String,
            type: String?,
        ): PendingIntent {
            val intent = Intent(application, PulsateNotificationQuickReplyService::class.java)
            intent.putExtra("PULSATE_GUID", guid)
            intent.putExtra("PULSATE_TYPE", type)

            // From Android 12 on, a mutability flag must be given. The flag is FLAG_MUTABLE
            // because the system has to write the RemoteInput reply text into this intent when the
            // user sends.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return PendingIntent.getBroadcast(
                    application,
                    (guid + "reply").hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
            } else {
                return PendingIntent.getBroadcast(
                    application,
                    (guid + "reply").hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        }
    }

    /**
     * Posts a small notice using the "replied" string, under the id guid.hashCode(), then removes
     * that id on the main thread after a five-second timer.
     */
    private fun dismissNotification(context: Context, guid: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM,
            "PulsateNotificationQuickReplyService - dismissNotification - guid: $guid guid.hashCode: ${guid.hashCode()}"
        )
        val channelId = context.getString(R.string.pulsate_notification_channel_id)
        val replyLabel = context.getString(R.string.pulsate_notification_replied)
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentText(replyLabel)
            .build()

        val notificationManager = NotificationManagerCompat.from(context)
        // The notice is posted only when push permission is granted. The later cancel still runs
        // either way and does nothing if no notification has that id.
        if (PulsateDeviceUtils.isPushPermissionGranted()) {
            notificationManager.notify(guid.hashCode(), notification)
        }

        // The "replied" notification is removed again after five seconds
        Completable.timer(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                // The Disposable is not kept, so nothing can stop the timer, and onComplete or
                // onError always runs.
                override fun onSubscribe(d: Disposable) {

                }

                override fun onComplete() {
                    PulsateDebugLogger.showLog(
                        PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM,
                        "PulsateNotificationQuickReplyService - dismissNotification onComplete - guid: $guid guid.hashCode: ${guid.hashCode()}"
                    )
                    notificationManager.cancel(guid.hashCode())
                }

                // On a timer error the failure is reported and the id is still cancelled, so the
                // notice does not stay on screen.
                override fun onError(e: Throwable) {
                    PulsateDebugLogger.showLog(
                        PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM,
                        "PulsateNotificationQuickReplyService - dismissNotification onError - guid: $guid guid.hashCode: ${guid.hashCode()}"
                    )
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                    notificationManager.cancel(guid.hashCode())
                }


            })
    }

    /**
     * "key_text_reply" has to match the key of the RemoteInput on the reply action.
     * getResultsFromIntent returns null when the intent carries no reply results.
     */
    private fun getMessageText(intent: Intent): CharSequence? {
        val remoteInput = RemoteInput.getResultsFromIntent(intent)
        return remoteInput?.getCharSequence("key_text_reply")
    }

    override fun onReceive(context: Context, intent: Intent) {
        // An intent without extras is ignored.
        val extras = intent.extras ?: return

        // Bundle.getString with a default returns "" both when the key is missing and when its
        // value is null, so guid and type are never null here.
        val guid = extras.getString("PULSATE_GUID", "")
        val type = extras.getString("PULSATE_TYPE", "")
        // Returns before logging or sending if there is no typed text.
        val message = getMessageText(intent) ?: return

        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM,
            "PulsateNotificationQuickReplyService - guid: $guid destination: $type message: $message"
        )

        // Only the exact string "card" takes this branch; any other type, including "", goes to
        // the talk branch.
        if (type == "card") {
            val userUseCases = PulsateProvider.getDI().userUseCases()

            // The insert is not awaited, so it runs alongside the send and the two can finish in
            // either order.
            mScope.launch(mHandler) {
                userUseCases.insertUserAction(guid, "push_button_click_reply", "campaign", true)
            }

            PulsateThreadUtils.sendMessageForCard(
                guid,
                message.toString(),
                object : Observer<PulsateMessage> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    // A reply counts as delivered on the first emitted PulsateMessage.
                    override fun onNext(response: PulsateMessage) {
                        PulsateDebugLogger.showLog(
                            PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM,
                            "PulsateNotificationQuickReplyService - sendMessageForCard onNext"
                        )
                        dismissNotification(context, guid)
                    }

                    // A failed send is reported and still dismisses, so the user sees the
                    // "replied" notice even when the send failed.
                    override fun onError(e: Throwable) {
                        PulsateDebugLogger.showLog(
                            PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM,
                            "PulsateNotificationQuickReplyService - sendMessageForCard onError"
                        )
                        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                        dismissNotification(context, guid)
                    }

                    // No work is needed here because the dismissal already happened in onNext or
                    // onError.
                    override fun onComplete() {

                    }

                })
        } else {
            // Same flow as the card branch, but the action is recorded under "talk" instead of
            // "campaign".
            val userUseCases = PulsateProvider.getDI().userUseCases()

            mScope.launch(mHandler) {
                userUseCases.insertUserAction(guid, "push_button_click_reply", "talk", true)
            }

            // Sends the text to the thread for this guid through sendMessage instead of
            // sendMessageForCard.
            PulsateThreadUtils.sendMessage(
                guid,
                message.toString(),
                object : Observer<PulsateMessage> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    // The first emitted PulsateMessage triggers the "replied" notice.
                    override fun onNext(response: PulsateMessage) {
                        PulsateDebugLogger.showLog(
                            PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM,
                            "PulsateNotificationQuickReplyService - sendMessage onNext"
                        )
                        dismissNotification(context, guid)
                    }

                    // A send error is reported, and the notification is dismissed anyway.
                    override fun onError(e: Throwable) {
                        PulsateDebugLogger.showLog(
                            PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM,
                            "PulsateNotificationQuickReplyService - sendMessage onError"
                        )
                        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                        dismissNotification(context, guid)
                    }

                    override fun onComplete() {

                    }

                })
        }
    }
}
