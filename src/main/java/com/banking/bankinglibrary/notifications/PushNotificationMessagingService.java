/*
 * Handles push token and message callbacks, turning received Firebase RemoteMessages into Android
 * notifications that open PushNotificationLandingActivity. A new token goes to PushRegistrar, in
 * full only when a session is logged in, and also to the PulsateFactory instance while marketing
 * notifications are enabled. Each received message is offered to that instance first. If it is not
 * taken, messages from the Ondot sender go to notificationRouter, data messages with a payload
 * become a counted notification, and plain notification messages are shown with their own title
 * and body. Both display paths post under the same fixed id, so a newer notification replaces the
 * one already shown.
 */
package com.banking.bankinglibrary.notifications;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.PushNotificationLandingActivity;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.lifecycle.AppLifeCycleState;
import com.banking.bankinglibrary.utils.Utils;
import com.google.firebase.messaging.RemoteMessage;
import com.obvora.external.pulsate.factory.PulsateFactory;

import java.util.Map;
import java.util.stream.Stream;

import app.events.TokenHolder;
import app.navigation.NavigationHelper;
import app.navigation2.AppNavigator;
import app.push.PushMessagingServiceBase;
import app.push.PushRegistrar;
import app.session.SessionState;

import org.greenrobot.eventbus.EventBus;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import androidx.core.content.ContextCompat;

@SuppressWarnings("java:S3776")
public class PushNotificationMessagingService extends PushMessagingServiceBase {
    /**
     * Dereferenced in handleOnDotMessage, so it must be assigned before an Ondot message arrives.
     */
    public AppNavigator notificationRouter;

    @Override
    public void onNewToken(String token){
        long tokenTime = System.currentTimeMillis();
            // A logged-in session registers the token with its arrival time. Without one, only the
            // sync timestamp is updated and the token itself is not passed to PushRegistrar.
            if (SessionState.getInstance().isLoggedIn()) {
                PushRegistrar.registerWithToken(getApplicationContext(), tokenTime, token);
            } else {
                PushRegistrar.updateSyncTimestamp(getApplicationContext(), tokenTime);
            }
        super.onNewToken(token);
        if (Utils.isMarketingNotificationsEnabled()) {
            PulsateFactory.INSTANCE.getInstance().onNewToken(token);
        }
    }

    @Override
    public void onMessageSent(String tid){
        super.onMessageSent(tid);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        message.getMessageId();
        message.getFrom();
        // The PulsateFactory instance sees each message first, and a true result means it took the
        // message, so nothing else here runs. With marketing notifications off it is not consulted
        // at all.
        if (Utils.isMarketingNotificationsEnabled()
                && PulsateFactory.INSTANCE.getInstance().onMessageReceived(message)) {
		    return;
	    }
        if(isOndotMessage(message)){
            handleOnDotMessage(message);
        } else {
            dispatchMessage(message);
        }
    }

    @Override
    public void onDeletedMessages(){
        super.onDeletedMessages();
    }

    @Override
    public void onSendError(String tid, Exception exception){
        super.onSendError(tid, exception);
        exception.getClass();
    }

    public final String getChannelId() {
        String channelId = Utils.getResourceString(R.string.notification_channel_id);
        return channelId != null ? channelId : "";
    }

    public final void dispatchMessage(RemoteMessage message) {
        message.getMessageId();
        message.getFrom();
        int priority = message.getPriority();
        Map<String, String> data = message.getData();
        // A payload key takes precedence, so a message carrying both a payload and a notification
        // block is shown as a data notification. A message with neither shows nothing.
        if(data.containsKey("payload")) {
            showDataNotification(priority, data.get("payload"), data.get("actions"));
        }else if(message.getNotification()!=null){
            RemoteMessage.Notification notification = message.getNotification();
            notification.toString();
            showSystemNotification(priority, notification);
        }
    }

    /**
     * Adds a button only when clickAction is a key of NavigationHelper.staticItems with a non-null
     * entry. The entry's label becomes the button text, and the landing activity receives the key
     * under the actions extra.
     */
    public final void addActionButton(NotificationCompat.Builder notificationBuilder, String clickAction){
        if(NavigationHelper.staticItems.containsKey(clickAction)){
            NavigationHelper.NavigationEntry sentActionItem = NavigationHelper.staticItems.get(clickAction);
            if(sentActionItem!=null){
                String actionText = sentActionItem.getLabel();
                Intent pendingIntent = new Intent(this, PushNotificationLandingActivity.class);
                pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pendingIntent.putExtra("actions", clickAction);
                // This is the same id the notification is posted under, so the landing activity
                // can refer to it.
                pendingIntent.putExtra("NOTIFICATION_ID_KEY", 9999);
                // The request code keeps the low 28 bits of the current time, so it is a
                // non-negative int; for example 0x123456789 becomes 0x3456789. Distinct request
                // codes keep PendingIntents separate, so FLAG_UPDATE_CURRENT does not rewrite an
                // earlier button's extras.
                PendingIntent pending = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xFFFFFFFL), pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.addAction(R.drawable.messages, actionText, pending);
            }
        }
    }

    public final boolean isOndotMessage(RemoteMessage message){
        if(message == null){
            return false;
        }
        Map<String, String> data = message.getData();
        if(data.isEmpty()) {
            return false;
        }
        // Returns true only when the sender entry equals Ondot ignoring case, so ONDOT matches
        // too.
        return data.containsKey("sender") && "Ondot".equalsIgnoreCase(data.get("sender"));
    }

    public final void showSystemNotification(int priority, RemoteMessage.Notification notification) {
        Intent intent = new Intent(this, PushNotificationLandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with no extras makes every tap intent from either display path the same
        // PendingIntent, which FLAG_UPDATE_CURRENT refreshes.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String channelId = getChannelId();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //build notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.fi_icon_notification).setContentTitle(notification.getTitle()).setContentText(notification.getBody()).setAutoCancel(true).setSound(defaultSoundUri).setPriority(priority).setContentIntent(pendingIntent);
        addActionButton(notificationBuilder,notification.getClickAction());

        //show
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Without the notification permission the method returns after building, so nothing is
        // posted and no error is raised.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) { return;}
        notificationManager.notify( 9999, notificationBuilder.build());
    }

    public final void handleOnDotMessage(RemoteMessage message) {
        // The TokenHolder event is posted only in the foreground with no logged-in session.
        // Routing below happens in every case.
        if(!SessionState.getInstance().isLoggedIn() && AppLifeCycleState.getAppState() == AppLifeCycleState.AppState.FOREGROUND) {
            EventBus.getDefault().post(new TokenHolder("ON_DOT_NOTIFICATION"));
        }
        Intent intent = new Intent(this, PushNotificationLandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationRouter.handleLandaRoMessage(getApplicationContext(), intent, message);
    }

    public final void showDataNotification(int priority, String outboundMessage, String actions) {
        // A null or empty payload falls back to the generic message resource string.
        String notificationBody = TextUtils.isEmpty(outboundMessage)?Utils.getResourceString(R.string.notification_generic_message):outboundMessage;
        String actionForMessaging = null;
        String actionText = "";
        // Only the first comma-separated entry is used, after trimming: "a , b" yields "a". The
        // input ",b" yields an empty first entry and so no button.
        if(!TextUtils.isEmpty(actions)){
            String[] actionsList = actions.split(",");
            actionForMessaging  = Stream.of(actionsList).findFirst().orElse("");
            actionForMessaging= actionForMessaging.trim();
            // A key missing from staticItems leaves actionText empty, and the check below then
            // skips the button.
            if(NavigationHelper.staticItems.containsKey(actionForMessaging)){
                NavigationHelper.NavigationEntry sentActionItem = NavigationHelper.staticItems.get(actionForMessaging);
                if(sentActionItem!=null){
                    actionText = sentActionItem.getLabel();
                }
            }
        }
        PushRegistrar.createNotificationChannel(this);
        // The counter rises before the title is built, so the title counts this message: a count
        // of 2 beforehand produces the plural string for 3. The increment happens even when the
        // permission check later stops the post.
        IFSActivityController.incrementNotificationCount();
        int msgCount = IFSActivityController.getNewNotificationCount();
        String title = Utils.getPluralString(R.plurals.notifications_new_messages, msgCount, msgCount);
        Intent intent = new Intent(this, PushNotificationLandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT |PendingIntent.FLAG_IMMUTABLE);
        String channelId = getChannelId();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.fi_icon_notification).setContentTitle(title).setContentText(notificationBody).setAutoCancel(true).setSound(defaultSoundUri).setPriority(priority).setContentIntent(pendingIntent);
        // A button is added only when both the first action and its label are non-empty.
        if(!TextUtils.isEmpty(actionForMessaging) && !TextUtils.isEmpty(actionText)){
            // This intent names the landing activity by explicit component and starts it in a
            // cleared new task, while the tap intent only brings it to the top. Its request code
            // comes from the time, as in addActionButton.
            Intent actionIntent=new Intent("intent.pushnotification.action");
            ComponentName cn = new ComponentName(getApplicationContext().getPackageName(), PushNotificationLandingActivity.class.getName());
            actionIntent.setComponent(cn);
            actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            actionIntent.putExtra("actions", actionForMessaging);
            actionIntent.putExtra("NOTIFICATION_ID_KEY", 9999);
            PendingIntent actionPendingIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xFFFFFFFL), actionIntent,PendingIntent.FLAG_UPDATE_CURRENT |PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Action actionCompact = new NotificationCompat.Action.Builder(0, actionText, actionPendingIntent).build();
            notificationBuilder.addAction(actionCompact);
            notificationBuilder.setAutoCancel(true);
        }

        //show
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) { return;}
        notificationManager.notify(9999, notificationBuilder.build());
    }

}
