/*
 * Routes a notification or card CTA click to its destination. handleCTAClick reads the extras
 * written by the click activities and passes any in-app events to createEvents. It asks the inbox
 * manager to hide the clicked GUID. It then maps the destination type to an intent for an inbox
 * screen, a web link, a deep link or the package's launch intent, and starts it. Whether the
 * lifecycle manager has a current activity changes both keyguard handling and what openapp does.
 * backPressCurrentActivity calls onBackPressed on that current activity.
 */
package com.obvora.internal.messaging.fcm.helper;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.g_2;
import androidx.appcompat.app.AppCompatActivity;

import com.obvora.internal.Pulsate;
import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.common.PulsateConstants.CTAOrigin;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.inbox.PulsateInboxActivity;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.pulsate.PulsateManager;

import java.util.List;

public class PulsateNotificationHelper {

    public static void handleCTAClick(final AppCompatActivity activity, final Context context, Intent intent) {
        if (intent == null)
            return;

        Bundle extras = intent.getExtras();

        if(extras == null) return;

        CTAOrigin ctaOrigin = (CTAOrigin) extras.get("PULSATE_CTA_ORIGIN");

        String guid = extras.getString("PULSATE_GUID", "");
        String expiry = extras.getString("PULSATE_EXPIRY", "");
        String deeplink = extras.getString("PULSATE_DESTINATION", "");
        String destinationType = extras.getString("PULSATE_DESTINATION_TYPE", "");
        // events is null when the extra is missing. createEvents runs only for a non-empty list
        // with a PulsateManager present.
        List<String> events = extras.getStringArrayList("PULSATE_IN_APP_EVENTS");

        PulsateManager pulsateManager = Pulsate.mPulsateDaggerComponent.pulsateManager();
        PulsateLifecycleManager lifecycleManager = Pulsate.mPulsateDaggerComponent.pulsateLifecycleManager();

        if (pulsateManager != null && events != null && events.size() != 0)
            pulsateManager.createEvents(events);

        PulsateInboxManager pulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();

        // This runs before the destination check, so even dismiss clicks hide the notification for
        // this GUID.
        if(pulsateInboxManager != null){
            pulsateInboxManager.hideNotification(guid);
        }

        Intent launchActivity = null;

        // dismiss starts nothing. A back-of-card click runs a g_2, built from the lifecycle
        // manager, on the current activity's UI thread, and then the calling activity is finished.
        if (destinationType.equals("dismiss")) {
            if (ctaOrigin == CTAOrigin.BACK_OF_CARD && lifecycleManager != null && lifecycleManager.mCurrentActivity != null)
                lifecycleManager.mCurrentActivity.runOnUiThread(new g_2(lifecycleManager, 5));

            if (activity != null) {
                activity.finish();
            }
            return;
        }

        // Let the destination show over a locked screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (activity != null) {
                KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
                if (km != null && km.isKeyguardLocked() && lifecycleManager != null && lifecycleManager.mCurrentActivity == null)
                    km.requestDismissKeyguard(activity, null);
            }
        } else {
            if (activity != null) {
                Window w = activity.getWindow();
                w.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        }

        // Unknown destination types leave launchActivity null, so nothing starts. An empty type is
        // handled after the switch.
        switch (destinationType) {
            case "openapp": {
                // The launch intent is fetched only when no activity is current; otherwise openapp
                // starts nothing.
                if(lifecycleManager != null && lifecycleManager.mCurrentActivity == null){
                    launchActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                }
            }
            break;
            case "thread": {
                launchActivity = PulsateInboxActivity.createIntent("ThreadActivity", guid, expiry, ctaOrigin);
            }
            break;
            case "openfeed":
            case "feed": {
                // The feed opens with an empty screen name, an empty GUID and expiry 0, and only
                // when an inbox manager exists. The impression list is cleared first.
                if (pulsateInboxManager != null) {
                    pulsateInboxManager.clearCardImpressionList();
                    launchActivity = PulsateInboxActivity.createIntent("", "", "0", CTAOrigin.NONE);
                }
            }
            break;
            case "card_back": {
                launchActivity = PulsateInboxActivity.createIntent("CardBackActivity", guid, expiry, ctaOrigin);
            }
            break;
            case "url":
            case "link": {
                Uri uri = deeplink.regionMatches(true, 0, "https://", 0, 8) || deeplink.regionMatches(true, 0, "http://", 0, 7)
                        ? Uri.parse(deeplink)
                        : Uri.parse("https://" + deeplink);
                launchActivity = new Intent(Intent.ACTION_VIEW, uri);
                launchActivity.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                launchActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            break;
            case "card":
            case "thiscard": {
                launchActivity = PulsateInboxActivity.createIntent("CardFrontActivity", guid, expiry, ctaOrigin);
            }
            break;
            case "deeplink": {
                // The deeplink is parsed as given, with no scheme added, unlike the url and link
                // case.
                launchActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                launchActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            break;
            case "card_thread": {
                launchActivity = PulsateInboxActivity.createIntent("CardThreadActivity", guid, expiry, ctaOrigin);
            }
            break;
        }

        // An empty destination type falls back to the PULSATE_ACTIVITY_NAME extra as the inbox
        // screen name.
        if (destinationType.equals("")) {
            launchActivity = PulsateInboxActivity.createIntent(extras.getString("PULSATE_ACTIVITY_NAME", ""), guid, expiry, ctaOrigin);

        }

        // If no activity can handle the intent, for example a deep link that no app claims, the
        // error is logged and not rethrown.
        if (launchActivity != null) {
            try {
                context.startActivity(launchActivity);
            } catch (ActivityNotFoundException exception) {
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "Cannot find activity " + launchActivity.toString());
            }
        }
    }

    /**
     * Needs a lifecycle manager whose current activity is non-null, because onBackPressed is
     * called on it directly.
     */
    public static void backPressCurrentActivity(PulsateLifecycleManager pulsateLifecycleManager) {
        pressBack(pulsateLifecycleManager);
    }

    // Simulate back press
    private static void pressBack(PulsateLifecycleManager pulsateLifecycleManager) {
        pulsateLifecycleManager.mCurrentActivity.onBackPressed();
    }
}
