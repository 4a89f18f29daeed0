/*
 * Handles the inline "Reply" action of a notification: getPendingIntent builds the broadcast that
 * the action fires, and onReceive reads the typed text, reports a reply-button click and sends the
 * text as a message through PulsateThreadUtils. The type extra decides whether the text goes to a
 * card thread or a regular thread, and which event type is reported. After the send finishes,
 * whether it succeeds or fails, dismissNotification posts a short "replied" notice under the
 * guid's hash and removes it five seconds later.
 */
package com.obvora.internal.messaging.fcm.receiver;

import a0.g0_2;
import a0.l0_2;
import a0.v_2;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.a_2;

import com.obvora.R;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.dto.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.events.PulsateEventTypeConstants;
import com.obvora.internal.events.PulsateNotificationEventConstants;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * This class listens for "Reply" action events and sends the message to backend.
 */
public class PulsateNotificationQuickReplyService extends BroadcastReceiver {
    public PulsateNotificationQuickReplyService() {
        super();
    }

    public static PendingIntent getPendingIntent(Application application, String guid, String type) {
        Intent notifyIntent = new Intent(application, PulsateNotificationQuickReplyService.class);
        notifyIntent.putExtra("PULSATE_GUID", guid);
        notifyIntent.putExtra("PULSATE_TYPE", type);
        PendingIntent notifyPendingIntent;

        // Inline reply needs the system to add the typed text to the intent when it fires, so on
        // Android 12 and later the PendingIntent has to be declared FLAG_MUTABLE; older versions
        // treat PendingIntents as mutable by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Appending "reply" gives a request code that differs from plain guid.hashCode(); for
            // example, guid "42" hashes "42reply" rather than "42".
            notifyPendingIntent = PendingIntent.getBroadcast(application, (guid+"reply").hashCode(), notifyIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            notifyPendingIntent = PendingIntent.getBroadcast(application, (guid+"reply").hashCode(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return notifyPendingIntent;
    }

    /**
     * Called from both send callbacks, so it runs after the network request ends whatever the
     * outcome; the notice it builds shows the pulsate_notification_replied string on the library's
     * notification channel.
     */
    private void dismissNotification(Context context, String guid) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - dismissNotification - guid: " + guid + " guid.hashCode: " + guid.hashCode());
        String pulsateChannelId = context.getString(R.string.pulsate_notification_channel_id);
        v_2 NotificationBuilder = new v_2(context, pulsateChannelId);
        NotificationBuilder.v.icon = R.drawable.ic_notification;
        NotificationBuilder.c(context.getString(R.string.pulsate_notification_replied));
        Notification pulsateNotification = NotificationBuilder.a();
        g0_2 notificationManager = new g0_2(context);
        // guid.hashCode() is the integer passed here and to b in both timer callbacks, so the
        // delayed removal targets the same key as the notice just posted.
        notificationManager.c(null, guid.hashCode(), pulsateNotification);
        // Shows the "replied" notification for five seconds, then removes it
        Completable.timer(5L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    // The Disposable is not kept, so once the timer has started it cannot be
                    // cancelled from here; completion is delivered on the main thread.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - dismissNotification onComplete - guid: " + guid + " guid.hashCode: " + guid.hashCode());
                        notificationManager.b(guid.hashCode(), null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A timer error leads to the same removal as completion.
                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - dismissNotification onError - guid: " + guid + " guid.hashCode: " + guid.hashCode());
                        e.printStackTrace();
                        notificationManager.b(guid.hashCode(), null);
                    }
                });
    }

    private CharSequence getMessageText(Intent intent) {
        // The reply text is read from key_text_reply in the bundle obtained from the intent; if
        // there is no such bundle, null is returned and onReceive stops.
        Bundle remoteInput = l0_2.a_2.b(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence("key_text_reply");
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }

        // A null intent and an intent without extras both end here, with no event reported and
        // nothing sent.
        if (extras == null) {
            return;
        }

        String guid = extras.getString("PULSATE_GUID", "");
        String destination = extras.getString("PULSATE_TYPE", "");
        CharSequence message = getMessageText(intent);

        // Without typed text the method returns early, so no click event is reported and no
        // message is sent.
        if (message == null) {
            return;
        }

        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - guid: " + guid + " destination: " + destination + " message: " + message);
        PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();

        // Only the exact type "card" takes the card branch and reports the event as CAMPAIGN;
        // every other value, including the empty default, goes to sendMessage with TALK.
        if (destination.equals("card")) {
            a_2.c(1000L, new StringBuilder(""),
                    dataManager, guid, PulsateNotificationEventConstants.PUSH_BUTTON_CLICK_REPLY, PulsateEventTypeConstants.CAMPAIGN);
            PulsateThreadUtils.sendMessageForCard(guid, message.toString(), new PulsateRequestObserver<PulsateMessageResponse>() {
                @Override
                public void onNext(PulsateMessageResponse messageResponse) {
                    // The superclass observer method runs first, then the notification is replaced
                    // by the "replied" notice; the error path below does the same, so the user
                    // sees the notice whether or not the send worked.
                    super.onNext(messageResponse);
                    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - sendMessageForCard onNext");
                    dismissNotification(context, guid);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - sendMessageForCard onError");
                    e.printStackTrace();
                    dismissNotification(context, guid);
                }
            });
        } else {
            a_2.c(1000L, new StringBuilder(""),
                    dataManager, guid, PulsateNotificationEventConstants.PUSH_BUTTON_CLICK_REPLY, PulsateEventTypeConstants.TALK);
            PulsateThreadUtils.sendMessage(guid, message.toString(), new PulsateRequestObserver<PulsateMessageResponse>() {
                @Override
                public void onNext(PulsateMessageResponse messageResponse) {
                    super.onNext(messageResponse);
                    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - sendMessage onNext");
                    dismissNotification(context, guid);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - sendMessage onError");
                    e.printStackTrace();
                    dismissNotification(context, guid);
                }
            });
        }
    }
}
