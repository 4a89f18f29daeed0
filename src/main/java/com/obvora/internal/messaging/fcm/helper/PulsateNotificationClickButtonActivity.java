/*
 * Activity for notification action buttons. It works like the tap activity but carries the
 * button's order number instead of an activity name. onCreate reports the button click through
 * onReceive on a fresh launch and hands the extras to PulsateNotificationHelper.handleCTAClick.
 * When relaunched from recent tasks it hands over a default openapp intent instead, and then it
 * finishes.
 */
package com.obvora.internal.messaging.fcm.helper;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.a_2;
import android.support.v4.media.h_2;

import androidx.appcompat.app.AppCompatActivity;

import com.obvora.internal.Pulsate;
import com.obvora.internal.common.PulsateConstants.CTAOrigin;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.events.PulsateEventTypeConstants;
import com.obvora.internal.events.PulsateNotificationEventConstants;

import java.util.ArrayList;
import java.util.List;

public class PulsateNotificationClickButtonActivity extends AppCompatActivity {

    /**
     * activityName is accepted but not put into the extras. Its only use in this class is the
     * request code in getPendingIntent.
     */
    public static Intent getIntent(Application application, CTAOrigin ctaOrigin, String guid, String activityName,
                                   String expiry, String destination, String destinationType, String orderNumber, List<String> inAppEvents) {
        Intent intent = new Intent(application, PulsateNotificationClickButtonActivity.class);
        intent.putExtra("PULSATE_CTA_ORIGIN", ctaOrigin);
        intent.putExtra("PULSATE_GUID", guid);
        intent.putExtra("PULSATE_EXPIRY", expiry);
        intent.putExtra("PULSATE_DESTINATION", destination);
        intent.putExtra("PULSATE_DESTINATION_TYPE", destinationType);
        intent.putExtra("PULSATE_ORDER_NUMBER", orderNumber);
        intent.putStringArrayListExtra("PULSATE_IN_APP_EVENTS", new ArrayList<String>(inAppEvents == null ? new ArrayList<>() : inAppEvents));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The request code is the hash of guid joined with activityName, so buttons of one
     * notification get separate PendingIntents only through distinct names. For example, guid g1
     * with names A and B hashes g1A and g1B. Equal hashes share one PendingIntent, and
     * FLAG_UPDATE_CURRENT makes the later extras win. The arguments are forwarded to getIntent by
     * position.
     */
    public static PendingIntent getPendingIntent(Application application, CTAOrigin ctaOrigin, String guid, String activityName, String expiry, String deeplink, String destination, String orderNumber, List<String> inAppEvents) {
        Intent intent = PulsateNotificationClickButtonActivity.getIntent(application, ctaOrigin, guid, activityName, expiry, deeplink, destination, orderNumber, inAppEvents);

        return PendingIntent.getActivity(application, (guid + activityName).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null)
            return;

        // This is the same recent-tasks check as the tap activity: a reopen skips reporting and
        // routes a default openapp intent.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            onReceive(intent);
            PulsateNotificationHelper.handleCTAClick(this, this, intent);
        } else
            PulsateNotificationHelper.handleCTAClick(this, this, PulsateNotificationClickButtonActivity.getIntent(getApplication(), CTAOrigin.NONE, "", "", "", "", "openapp", "", new ArrayList<>()));

        finish();
    }

    public void onReceive(Intent intent) {
        if(intent == null) return;
        Bundle extras = intent.getExtras();

        if(extras == null) return;

        String guid = extras.getString("PULSATE_GUID", "");
        String orderNumber = extras.getString("PULSATE_ORDER_NUMBER", "");

        PulsateDataManager pulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();

        // Only order numbers 1, 2 and 3 produce a call. Any other value, including the empty
        // default for a missing extra, reports nothing. All three use the CAMPAIGN type, whatever
        // the origin.
        switch (orderNumber) {
            case "1":
                a_2.c(1000L, h_2.d(""), pulsateDataManager, guid, PulsateNotificationEventConstants.PUSH_BUTTON_CLICK_ONE, PulsateEventTypeConstants.CAMPAIGN);
                break;
            case "2":
                a_2.c(1000L, h_2.d(""), pulsateDataManager, guid, PulsateNotificationEventConstants.PUSH_BUTTON_CLICK_TWO, PulsateEventTypeConstants.CAMPAIGN);
                break;
            case "3":
                a_2.c(1000L, h_2.d(""), pulsateDataManager, guid, PulsateNotificationEventConstants.PUSH_BUTTON_CLICK_THREE, PulsateEventTypeConstants.CAMPAIGN);
                break;
        }

    }
}
