/*
 * Activity that a notification tap opens. getIntent packs the origin, GUID, expiry, destination,
 * destination type, activity name and in-app events into extras, and getPendingIntent wraps that
 * intent for the notification. onCreate reads the extras back. On a fresh launch it passes them to
 * onReceive and then to PulsateNotificationHelper.handleCTAClick. A relaunch from recent tasks
 * ignores them and routes a default openapp intent instead. When an intent is present, the
 * activity finishes right after routing.
 */
package com.obvora.internal.messaging.fcm.helper;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.a_2;
import android.support.v4.media.h_2;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.obvora.R;
import com.obvora.internal.Pulsate;
import com.obvora.internal.common.PulsateConstants.CTAOrigin;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.events.PulsateEventTypeConstants;
import com.obvora.internal.events.PulsateNotificationEventConstants;

import java.util.ArrayList;
import java.util.List;

public class PulsateNotificationClickActivity extends AppCompatActivity {

    /**
     * The events are copied into a new ArrayList, and null becomes an empty list, so the extra is
     * always present for the helper. FLAG_ACTIVITY_NEW_TASK is set because the intent is built
     * from an Application rather than from an Activity.
     */
    public static Intent getIntent(Application application, String activityName, CTAOrigin ctaOrigin, String guid, String expiry, String destination, String destinationType, List<String> inAppEvents) {
        Intent intent = new Intent(application, PulsateNotificationClickActivity.class);
        // Extras
        intent.putExtra("PULSATE_ACTIVITY_NAME", activityName);
        intent.putExtra("PULSATE_GUID", guid);
        intent.putExtra("PULSATE_EXPIRY", expiry);
        intent.putExtra("PULSATE_DESTINATION", destination);
        intent.putExtra("PULSATE_DESTINATION_TYPE", destinationType);
        intent.putExtra("PULSATE_CTA_ORIGIN", ctaOrigin);
        intent.putStringArrayListExtra("PULSATE_IN_APP_EVENTS", new ArrayList<String>(inAppEvents == null ? new ArrayList<>() : inAppEvents));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * PendingIntent.getActivity treats intents that differ only in extras as equal. Two
     * notifications with the same requestCode therefore share one PendingIntent, and
     * FLAG_UPDATE_CURRENT lets the later extras replace the earlier ones. FLAG_IMMUTABLE stops the
     * receiving side from changing them.
     */
    public static PendingIntent getPendingIntent(Application application, String type, CTAOrigin ctaOrigin, String guid, String expiry, String destination, String destinationType, List<String> inAppEvents, int requestCode) {
        Intent intent = PulsateNotificationClickActivity.getIntent(application, type, ctaOrigin, guid, expiry, destination, destinationType, inAppEvents);

        return PendingIntent.getActivity(application, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null)
            return;

        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY marks a reopen from recent tasks. The old extras
        // would then report the same click again, so that path skips onReceive.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            // report the click from the intent's extras
            onReceive(intent);
            // use those extras to do something
            PulsateNotificationHelper.handleCTAClick(this, this, intent);
        } else {
            // The default intent has no GUID and uses destination type openapp. The helper then
            // only starts the package's launch intent, and only when the lifecycle manager has no
            // current activity.
            PulsateNotificationHelper.handleCTAClick(this, this, PulsateNotificationClickActivity.getIntent(getApplication(), "", CTAOrigin.NONE, "", "", "", "openapp", new ArrayList<>()));
        }// create a default intent and use that

        finish();
    }

    /**
     * Only reports the click; navigation is left to PulsateNotificationHelper.
     */
    public void onReceive(Intent intent) {
        if(intent == null) return;
        Bundle extras = intent.getExtras();

        if(extras == null) return;

        String guid = extras.getString("PULSATE_GUID", "");
        String expiry = extras.getString("PULSATE_EXPIRY", "");

        // The origin is an enum stored as a Serializable extra. A missing extra gives null, which
        // falls through to the CAMPAIGN branch.
        CTAOrigin ctaOrigin = (CTAOrigin) extras.get("PULSATE_CTA_ORIGIN");

        PulsateDataManager pulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();

        // Only a simple notification with destination type thread is tagged TALK; every other case
        // is tagged CAMPAIGN. For example, origin NOTIFICATION_SIMPLE with type feed gives
        // CAMPAIGN, and any other origin with thread gives CAMPAIGN.
        if (ctaOrigin == CTAOrigin.NOTIFICATION_SIMPLE) {
            if (extras.getString("PULSATE_DESTINATION_TYPE", "").equals("thread")) {
                a_2.c(1000L, h_2.d(""), pulsateDataManager, guid, PulsateNotificationEventConstants.PUSH_CLICKED, PulsateEventTypeConstants.TALK);
            } else {
                a_2.c(1000L, h_2.d(""), pulsateDataManager, guid, PulsateNotificationEventConstants.PUSH_CLICKED, PulsateEventTypeConstants.CAMPAIGN);
            }
        } else {
            a_2.c(1000L, h_2.d(""), pulsateDataManager, guid, PulsateNotificationEventConstants.PUSH_CLICKED, PulsateEventTypeConstants.CAMPAIGN);
        }
    }

    /**
     * The activity finishes with a transition only when it is the task root and neither the nav
     * host's child stack nor its own fragment stack has entries. Otherwise, or when no fragment is
     * found under pulsate_nav_host_fragment, normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        boolean isTaskRoot = isTaskRoot();
        Fragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.pulsate_nav_host_fragment);

        if (isTaskRoot && navHostFragment != null
                && navHostFragment.getChildFragmentManager().getBackStackEntryCount() == 0
                && getSupportFragmentManager().getBackStackEntryCount() == 0)
            finishAfterTransition();
        else
            super.onBackPressed();
    }
}
