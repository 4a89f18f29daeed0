package app.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppSection;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import app.session.SessionState;

/**
 * This class is used to track user activity in the application based on corresponding parameters
 */
public class AnalyticsTracker {

    /**
     * Null until initialize() runs; every log and set method below silently does nothing while it
     * is null.
     */
    public static FirebaseAnalytics analytics;


    /**
     * Set analytics user properties
     *
     * @param activity the Activity calling the method
     */
    public static void setAnalyticsUserProperties(Activity activity) {
        // When logged out the GUID stays empty, so the user id and GUID property are set to "" and
        // not left from a prior user.
        String guid = "";
        if (SessionState.getInstance().isLoggedIn()) {
            guid = SessionState.getInstance().getSelectedAccountGuid();
        }

        // The fiid resource with "DI" removed must parse as an int, else NumberFormatException is
        // thrown before analytics is initialized. The value is zero-padded to five digits, e.g.
        // "DI123" gives "00123".
        String fiid = String.format("%05d", Integer.parseInt
                (activity.getResources().getString(R.string.fiid).replace("DI", "")));
        String uiType = PlatformUtils.isTablet() ? "Android tablet" : "Android mobile";
        String srcVersion = null;
        try {
            srcVersion = "2025.10";
        } catch (Exception e) {
            // just do nothing
        }

        // Initializes here so the properties below are set even if initialize() was never called
        // before.
        initialize(activity);
        if (analytics != null) {
            analytics.setUserProperty("offline_tracking_enabled", "true");
            analytics.setUserId(guid);
            analytics.setUserProperty("GUID", guid);
            analytics.setUserProperty("FIID", fiid);
            analytics.setUserProperty("UI_TYPE", uiType);
            analytics.setUserProperty("SRC_VERSION", srcVersion);
            analytics.setUserProperty("ssl", "true");
            analytics.setUserProperty("debug_logging", "false");
        }

        //Enabling Crashlytics during app run time
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

    }

    /**
     * Initialize instance of FirebaseAnalytics
     *
     * @param context the context
     */
    @SuppressLint("MissingPermission")
    public static void initialize(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Log empty campaign data
     */
    public static void logEmptyCampaignInfo() {
        if (analytics != null) {
            Bundle b = new Bundle();
            // Sends the literal text "null", not a null value, so empty campaigns still produce an
            // event.
            b.putString("campaign_info","null");
            analytics.logEvent("campaign_info", b);
        }
    }

    /**
     * Set campaign data
     *
     * @param campaignInfo the campaign info
     */
    public static void logCampaignInfo(String campaignInfo) {
        if (analytics != null) {
            Bundle b = new Bundle();
            b.putString("campaign_info", campaignInfo);

            analytics.logEvent("campaign_info", b);
        }
    }

    /**
     * Set session id
     *
     * @param sessionId the session id
     */
    public static void setSessionId(String sessionId) {
        if (analytics != null) {
            // sessionId must not be null. Longer ids are cut to their first 36 characters, e.g. a
            // 40-character id keeps characters 0 to 35.
            if (sessionId.length() >= 36) {
                sessionId = sessionId.substring(0, 36);
            }

            analytics.setUserProperty("user_session_id", sessionId);
        }
    }

    /**
     * Sets visitor type
     *
     * @param isBusiness true if it is business and false if is retail
     */
    public static void setVisitorType(boolean isBusiness) {
        String visitorType = isBusiness ? "BUSINESS" : "RETAIL";
        if (analytics != null) {
            analytics.setUserProperty("visitor_type", visitorType);
        }
    }

    /**
     * Logs the app section
     *
     * @param section an enum that indicate the app section (e.g. transfers)
     */
    public static void logAppSection(IfsAppSection section) {
        if (analytics != null) {
            Bundle b = new Bundle();
            b.putString("app_section", section.toString());
            analytics.logEvent("app_section", b);
        }
    }

    /**
     * Logs the screen title
     *
     * @param appState an enum that indicate the app state
     */
    public static void logPageTitle(IfsAppState appState) {
        if (analytics != null) {
            Bundle b = new Bundle();
            b.putString("page_title", appState.toString());
            analytics.logEvent("page_title", b);
        }
    }

    /**
     * Logs the screen title along with links and counters
     *
     * @param appState       an enum that indicate the app state
     * @param pageParameters a hash with the corresponding links and counters
     */
    public static void logPageTitleWithParams(IfsAppState appState, Hashtable<String, Object> pageParameters) {
        // pageParameters must not be null; Hashtable itself already rejects null keys and values.
        if (analytics != null) {
            Bundle b = new Bundle();
            Set<Map.Entry<String, Object>> set = pageParameters.entrySet();

            b.putString("page_title", appState.toString());
            // Keys must be Strings or the cast throws. Entries are put after the title, so a
            // "page_title" key in the map replaces the title.
            for (Map.Entry entry: set){
                b.putString((String)entry.getKey(), entry.getValue().toString());
            }

            analytics.logEvent("page_title", b);
        }
    }

    /**
     * Logs the app events
     *
     * @param appEvent an enum that indicate the app event
     */
    public static void logAppEvent(IfsAppEvent appEvent) {
        if (analytics != null) {
            Bundle b = new Bundle();
            b.putString("app_event", appEvent.toString());
            analytics.logEvent("app_event", b);
        }
    }

    /**
     * Logs the app events along with links and counters
     *
     * @param appEvent       an enum that indicate the app event
     * @param pageParameters a hash with the corresponding links and counters
     */
    public static void logAppEventWithParams(IfsAppEvent appEvent, Hashtable<String, Object> pageParameters) {
        // Same rules as logPageTitleWithParams: String keys, and an "app_event" key in the map
        // overrides the event name.
        if (analytics != null) {
            Bundle b = new Bundle();
            Set<Map.Entry<String, Object>> set = pageParameters.entrySet();

            b.putString("app_event", appEvent.toString());
            for (Map.Entry entry: set){
                b.putString((String)entry.getKey(), entry.getValue().toString());
            }

            analytics.logEvent("app_event", b);
        }
    }

    /**
     * Logs the screen title along with additional title modifiers
     *
     * @param pageTitle a page title
     * @param params    a string with additional title modifiers to be appended to app_state enum
     */
    public static void logPageTitleWithSuffix(IfsAppState pageTitle, String params) {
        // The suffix is appended with no separator, e.g. a state "HOME" with "_2" logs "HOME_2"; a
        // null suffix appends "null".
        String pageTitleWithSuffix = pageTitle.toString() + params;

        if (analytics != null) {
            Bundle b = new Bundle();
            b.putString("page_title", pageTitleWithSuffix);
            analytics.logEvent("page_title", b);
        }
    }

    /**
     * Set user guid
     *
     * @param guid the GUID of the user
     */
    public static void setUserId(String guid) {
        // Null is treated like a logged-out user, matching setAnalyticsUserProperties.
        if (guid == null) {
            guid = "";
        }

        if (analytics != null) {
            analytics.setUserId(guid);
            analytics.setUserProperty("GUID", guid);
        }
    }
}
