/*
 * Posts hand-built sample notifications with fixed text and bundled icons on the SDK channel, to
 * show how the big-text and big-picture styles lay out a title, subtitle and message. The
 * Application comes from the provider at construction. Every sample method reads resources through
 * it, builds a NotificationCompat notification and posts it under the tag "PULSATE".
 * showNotifications is the one public entry, and it posts the third big-text and third big-picture
 * samples one after the other.
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.obvora.R;
import com.obvora.internal.PulsateProvider;

public class PulsateDebugNotification {

    /**
     * Serves as the Context for resources, PendingIntents, the builder and the notification
     * manager, and is fixed once the object is built.
     */
    private final Application mApplication;

    public PulsateDebugNotification() {
        // Takes the Application once from the provider's container, with null passed to getDI, and
        // every method below relies on the result.
        this.mApplication = PulsateProvider.getDI(null).application();
    }

    /**
     * Baseline big-text sample. The collapsed view shows title, sub text and message, and the
     * expanded BigTextStyle repeats them as big title, summary line and body.
     */
    private void showBigTextNotification1() {
        int smallIcon = R.drawable.ic_notification;

        // Decodes the bitmap again on each call, and here it serves only as the collapsed large
        // icon.
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(this.mApplication.getResources(), R.drawable.ic_notification_large);

        // The Intent names no component or action and only gives the notification a content intent
        // to attach.
        Intent intent = new Intent();

        // The request code is the same number used later as the notification ID.
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this code before creating a
        // new one. Apps targeting Android 12 or later must pass FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.mApplication, 441786870, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // In the expanded view the big title replaces the content title, the summary text appears
        // as an extra line and bigText replaces the message.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("Title");
        bigTextStyle.setSummaryText("Subtitle");
        bigTextStyle.bigText("Message");

        // On Android 8.0 and later the notification appears only if a channel with this ID already
        // exists, because the builder does not create one.
        String channelId = this.mApplication.getString(R.string.pulsate_notification_channel_id);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mApplication, channelId);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(smallIcon);
        builder.setLargeIcon(largeIconBitmap);
        builder.setContentTitle("Title");
        builder.setSubText("Subtitle");
        builder.setContentText("Message");
        builder.setAutoCancel(true);
        // The pattern is in milliseconds: wait 1000, then vibrate 1000. On Android 8.0 and later
        // the channel controls vibration and importance, so this call and setPriority affect only
        // older versions.
        builder.setVibrate(new long[]{1000, 1000});
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        builder.setStyle(bigTextStyle);

        Notification notification = builder.build();

        // The tag "PULSATE" together with the ID identifies the notification, so calling this
        // method again replaces the one already shown rather than adding a second.
        NotificationManagerCompat.from(this.mApplication).notify("PULSATE", 441786870, notification);
    }

    /**
     * Same as the first sample, except that the titles contain a newline, to show how a two-line
     * title renders collapsed and expanded.
     */
    private void showBigTextNotification2() {
        int smallIcon = R.drawable.ic_notification;

        Bitmap largeIconBitmap = BitmapFactory.decodeResource(this.mApplication.getResources(), R.drawable.ic_notification_large);

        Intent intent = new Intent();

        PendingIntent pendingIntent = PendingIntent.getActivity(this.mApplication, 441786871, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("Title \n Subtitle");
        bigTextStyle.setSummaryText("Subtitle");
        bigTextStyle.bigText("Message");

        String channelId = this.mApplication.getString(R.string.pulsate_notification_channel_id);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mApplication, channelId);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(smallIcon);
        builder.setLargeIcon(largeIconBitmap);
        builder.setContentTitle("Title \n Subtitle");
        builder.setSubText("Subtitle");
        builder.setContentText("Message");
        builder.setAutoCancel(true);
        builder.setVibrate(new long[]{1000, 1000});
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        builder.setStyle(bigTextStyle);

        Notification notification = builder.build();

        NotificationManagerCompat.from(this.mApplication).notify("PULSATE", 441786871, notification);
    }

    /**
     * Big-text sample whose title is HTML: plain text followed by a span in a resource color. No
     * sub text or summary is set, and the notification takes the primary color as its accent.
     */
    private void showBigTextNotification3() {
        // ContextCompat.getColor returns a packed ARGB int, which is concatenated in decimal form.
        // For opaque black, 0xFF000000, the attribute would read color='-16777216'.
        String mTitle = "<font color='" + ContextCompat.getColor(this.mApplication, R.color.pulsate_thread_card_admin_bubble_date_color) + "'>" + "This is a very very very longer Subtitle" + "</font>";

        int smallIcon = R.drawable.ic_notification;

        Bitmap largeIconBitmap = BitmapFactory.decodeResource(this.mApplication.getResources(), R.drawable.ic_notification_large);

        Intent intent = new Intent();

        PendingIntent pendingIntent = PendingIntent.getActivity(this.mApplication, 441786872, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // Html.fromHtml turns the markup into a styled CharSequence, and the same string is parsed
        // a second time for the collapsed title.
        bigTextStyle.setBigContentTitle(Html.fromHtml("This is a longer Title - " + mTitle));
        bigTextStyle.bigText("Message");

        String channelId = this.mApplication.getString(R.string.pulsate_notification_channel_id);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mApplication, channelId);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(smallIcon);
        builder.setLargeIcon(largeIconBitmap);
        builder.setContentTitle(Html.fromHtml("This is a longer Title - " + mTitle));
        builder.setContentText("Message");
        builder.setColor(ContextCompat.getColor(this.mApplication, R.color.colorPrimary));
        builder.setAutoCancel(true);
        builder.setVibrate(new long[]{1000, 1000});
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        builder.setStyle(bigTextStyle);

        Notification notification = builder.build();

        NotificationManagerCompat.from(this.mApplication).notify("PULSATE", 441786872, notification);
    }

    /**
     * Each string is the name of the setter that places it, so the rendered notification shows
     * which call put which text where.
     */
    private void showBigTextNotification4() {
        int smallIcon = R.drawable.ic_notification;

        Bitmap largeIconBitmap = BitmapFactory.decodeResource(this.mApplication.getResources(), R.drawable.ic_notification_large);

        Intent intent = new Intent();

        PendingIntent pendingIntent = PendingIntent.getActivity(this.mApplication, 441786873, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = this.mApplication.getString(R.string.pulsate_notification_channel_id);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mApplication, channelId);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(smallIcon);
        builder.setLargeIcon(largeIconBitmap);
        builder.setContentTitle("setContentTitle");
        builder.setSubText("setSubText");
        builder.setContentText("setContentText");
        builder.setAutoCancel(true);
        builder.setVibrate(new long[]{1000, 1000});
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        builder.setColor(ContextCompat.getColor(this.mApplication, R.color.colorPrimary));

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText("bigText1");
        builder.setStyle(bigTextStyle);

        // setStyle replaces any style set before it, so the notification is built with this second
        // style: body "bigText2" and summary "setSummaryText". The text "bigText1" is never shown.
        bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText("bigText2");
        bigTextStyle.setSummaryText("setSummaryText");

        builder.setStyle(bigTextStyle);

        Notification notification = builder.build();

        NotificationManagerCompat.from(this.mApplication).notify("PULSATE", 441786873, notification);
    }

    /**
     * Baseline big-picture sample. One bitmap serves as the collapsed large icon, the expanded
     * picture and the expanded large icon, and the message doubles as the expanded summary line.
     */
    private void showBigPictureNotification1() {
        int smallIcon = R.drawable.ic_notification;

        Bitmap largeIconBitmap = BitmapFactory.decodeResource(this.mApplication.getResources(), R.drawable.ic_notification_large);

        Intent intent = new Intent();

        PendingIntent pendingIntent = PendingIntent.getActivity(this.mApplication, 1455101355, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle("Title");
        bigPictureStyle.setSummaryText("Message");
        bigPictureStyle.bigPicture(largeIconBitmap);
        // bigLargeIcon sets the icon for the expanded view only, while the collapsed view keeps
        // the one from setLargeIcon.
        bigPictureStyle.bigLargeIcon(largeIconBitmap);

        String channelId = this.mApplication.getString(R.string.pulsate_notification_channel_id);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mApplication, channelId);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(smallIcon);
        builder.setLargeIcon(largeIconBitmap);
        builder.setContentTitle("Title");
        builder.setSubText("Subtitle");
        builder.setContentText("Message");
        builder.setAutoCancel(true);
        builder.setVibrate(new long[]{1000, 1000});
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        builder.setStyle(bigPictureStyle);

        Notification notification = builder.build();

        NotificationManagerCompat.from(this.mApplication).notify("PULSATE", 1455101355, notification);
    }

    /**
     * Big-picture counterpart of the second big-text sample, with a newline inside both titles.
     */
    private void showBigPictureNotification2() {
        int smallIcon = R.drawable.ic_notification;

        Bitmap largeIconBitmap = BitmapFactory.decodeResource(this.mApplication.getResources(), R.drawable.ic_notification_large);

        Intent intent = new Intent();

        PendingIntent pendingIntent = PendingIntent.getActivity(this.mApplication, 1455101356, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle("Title \n Subtitle");
        bigPictureStyle.setSummaryText("Message");
        bigPictureStyle.bigPicture(largeIconBitmap);
        bigPictureStyle.bigLargeIcon(largeIconBitmap);

        String channelId = this.mApplication.getString(R.string.pulsate_notification_channel_id);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mApplication, channelId);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(smallIcon);
        builder.setLargeIcon(largeIconBitmap);
        builder.setContentTitle("Title \n Subtitle");
        builder.setSubText("Subtitle");
        builder.setContentText("Message");
        builder.setAutoCancel(true);
        builder.setVibrate(new long[]{1000, 1000});
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        builder.setStyle(bigPictureStyle);

        Notification notification = builder.build();

        NotificationManagerCompat.from(this.mApplication).notify("PULSATE", 1455101356, notification);
    }

    /**
     * Big-picture version of the HTML title sample: "Title - " followed by "Subtitle" in the hint
     * color, with no sub text set.
     */
    private void showBigPictureNotification3() {
        String mTitle = "<font color='" + ContextCompat.getColor(this.mApplication, R.color.pulsate_thread_message_hint_color) + "'>" + "Subtitle" + "</font>";

        int smallIcon = R.drawable.ic_notification;

        Bitmap largeIconBitmap = BitmapFactory.decodeResource(this.mApplication.getResources(), R.drawable.ic_notification_large);

        Intent intent = new Intent();

        PendingIntent pendingIntent = PendingIntent.getActivity(this.mApplication, 1455101357, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(Html.fromHtml("Title - " + mTitle));
        bigPictureStyle.setSummaryText("Message");
        bigPictureStyle.bigPicture(largeIconBitmap);
        bigPictureStyle.bigLargeIcon(largeIconBitmap);

        String channelId = this.mApplication.getString(R.string.pulsate_notification_channel_id);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mApplication, channelId);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(smallIcon);
        builder.setLargeIcon(largeIconBitmap);
        builder.setContentTitle(Html.fromHtml("Title - " + mTitle));
        builder.setContentText("Message");
        builder.setAutoCancel(true);
        builder.setVibrate(new long[]{1000, 1000});
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        builder.setStyle(bigPictureStyle);

        Notification notification = builder.build();

        NotificationManagerCompat.from(this.mApplication).notify("PULSATE", 1455101357, notification);
    }

    /**
     * Labels each string with the setter that places it, as in the fourth big-text sample, but
     * sets only one style.
     */
    private void showBigPictureNotification4() {
        int smallIcon = R.drawable.ic_notification;

        Bitmap largeIconBitmap = BitmapFactory.decodeResource(this.mApplication.getResources(), R.drawable.ic_notification_large);

        Intent intent = new Intent();

        PendingIntent pendingIntent = PendingIntent.getActivity(this.mApplication, 1455101358, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle("setBigContentTitle");
        bigPictureStyle.setSummaryText("setSummaryText");
        bigPictureStyle.bigPicture(largeIconBitmap);
        bigPictureStyle.bigLargeIcon(largeIconBitmap);

        String channelId = this.mApplication.getString(R.string.pulsate_notification_channel_id);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mApplication, channelId);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(smallIcon);
        builder.setLargeIcon(largeIconBitmap);
        builder.setContentTitle("setContentTitle");
        builder.setSubText("setSubText");
        builder.setContentText("setContentText");
        builder.setAutoCancel(true);
        builder.setVibrate(new long[]{1000, 1000});
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        builder.setStyle(bigPictureStyle);

        Notification notification = builder.build();

        NotificationManagerCompat.from(this.mApplication).notify("PULSATE", 1455101358, notification);
    }

    /**
     * Posts the third big-text sample and then the third big-picture sample. Their IDs differ, so
     * both can be shown at once.
     */
    public void showNotifications() {

        showBigTextNotification3();

        showBigPictureNotification3();

    }

}
