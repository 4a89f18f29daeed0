/*
 * Holds one process-wide MarketingNotificationsManager in a static field and picks its
 * implementation on first use. resolveManager has to run before requireManager, which otherwise
 * throws. startMarketing initializes and then syncs the manager, while restartMarketing first
 * turns every Pulsate debug logging flag off, then initializes, starts a session and attaches the
 * application context.
 */
package app.push2;

import android.app.Application;
import android.content.Context;

import com.banking.bankinglibrary.pushcampaign.impl.PulsateMarketingNotificationsManager;
import com.banking.bankinglibrary.utils.Utils;
import com.obvora.internal.features.debug.PulsateDebugLogger;

import stubs.NoOpHooks;

public class PulsateSetup {

    /**
     * Set only by resolveManager; it stays null until that runs, and afterwards every caller
     * shares the same instance.
     */
    public static MarketingNotificationsManager manager;

    public static void startMarketing(Application application) {
        MarketingNotificationsManager manager = resolveManager(application);

        if (manager != null) {
            manager.initialize(application);
            manager.sync();
        }
    }


    public static void restartMarketing(Application application) {
        if (resolveManager(application) != null) {
            // The debug flags are cleared before initialize, so initialization and the new session
            // already run with them off.
            disableDebugLogging();
            manager.initialize(application);
            manager.startSession();
            manager.attachContext(application);
        }
    }

    public static MarketingNotificationsManager resolveManager(Context context) {
        // The choice is made once: later calls return the cached manager even if the process check
        // or the marketing setting would now give a different answer.
        if (manager == null) {
            if (Utils.isMainProcess(context) && Utils.isMarketingNotificationsEnabled()) {
                manager = new PulsateMarketingNotificationsManager();
            } else {
                // Outside the main process, or with marketing notifications disabled, NoOpHooks is
                // used instead, so callers still get a non-null manager.
                manager = new NoOpHooks();
            }
        }

        return manager;

    }

    public static void disableDebugLogging() {
        PulsateDebugLogger.LOG_PULSATE = false;
        PulsateDebugLogger.LOG_PULSATE_MANAGER = false;
        PulsateDebugLogger.LOG_PULSATE_USER_MANAGER = false;
        PulsateDebugLogger.LOG_PULSATE_ANALYTICS_MANAGER = false;
        PulsateDebugLogger.LOG_PULSATE_NEW_RELIC = false;
        PulsateDebugLogger.LOG_SESSION_MANAGER = false;
        PulsateDebugLogger.LOG_PULSATE_LIFECYCLE_MANAGER = false;
        PulsateDebugLogger.LOG_ROOM = false;
        PulsateDebugLogger.LOG_PULSATE_DATA_MANAGER = false;
        PulsateDebugLogger.LOG_PULSATE_FCM_MANAGER = false;
        PulsateDebugLogger.LOG_PULSATE_FCM = false;
        PulsateDebugLogger.LOG_PULSATE_FEED_MANAGER = false;
        PulsateDebugLogger.LOG_INBOX_MANAGER = false;
        PulsateDebugLogger.LOG_IN_APP_MANAGER = false;
        PulsateDebugLogger.LOG_LOCATION_MANAGER = false;
        PulsateDebugLogger.LOG_LOCATION_UPDATE = false;
        PulsateDebugLogger.LOG_GEOFENCE_MANAGER = false;
        PulsateDebugLogger.LOG_GEOFENCE_EVENTS = false;
        PulsateDebugLogger.LOG_BEACON_MANAGER = false;
        PulsateDebugLogger.LOG_BEACON_EVENTS = false;
        PulsateDebugLogger.PULSATE_TEST_MODE = false;
        PulsateDebugLogger.UNIT_TEST_MODE = false;
        PulsateDebugLogger.MULTI_LOGIN_MODE = false;
        PulsateDebugLogger.PULSATE_LOG_NETWORK = false;
    }

    public static MarketingNotificationsManager requireManager() {
        if (manager == null) {
            // Reached when none of startMarketing, restartMarketing or resolveManager has run yet.
            throw new NullPointerException("Pulsate application setup has not run.");
        }

        return manager;
    }
}
