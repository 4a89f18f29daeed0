package deeplink;

import androidx.core.app.NotificationManagerCompat;

import com.banking.bankinglibrary.model.datacontainer.config.Disclosure;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.Utils;

/**
 * The device's push-marketing state kept in Prefs: the user's two marketing answers (accepted and
 * setting) and whether the card hub was activated. The permission-priming checks read them.
 */
public final class DeviceUtils {
    private static final String MARKETING_ACCEPTED_KEY = "PUSH_MKT_ACCEPTED";
    private static final String MARKETING_SETTING_KEY = "PUSH_MKT_SETTING";
    private static final String LANDARO_ACTIVE_KEY = "LANDARO_ACTIVE";

    private DeviceUtils() {
    }

    public static boolean isTablet() {
        return PlatformUtils.isTablet();
    }

    public static void setMarketingAccepted(boolean accepted) {
        Prefs.putBoolean(MARKETING_ACCEPTED_KEY, accepted);
    }

    public static void setMarketingAcceptedFromDisclosure(Disclosure disclosure) {
        setMarketingAccepted(disclosure.isAccepted());
    }

    public static void setMarketingSetting(boolean enabled) {
        Prefs.putBoolean(MARKETING_SETTING_KEY, enabled);
    }

    public static void setMarketingSettingFromDisclosure(Disclosure disclosure) {
        setMarketingSetting(disclosure.isAccepted());
    }

    /**
     * The user said yes on the priming screen; isReady reads it.
     */
    public static void onMarketingAccepted() {
        setMarketingAccepted(true);
    }

    /**
     * Push marketing needs the user's setting and notifications allowed on the device.
     */
    public static boolean isPushNotificationEnabled() {
        return Prefs.getBooleanOrDefault(MARKETING_SETTING_KEY, false)
                && NotificationManagerCompat.from(Utils.getAppContext()).areNotificationsEnabled();
    }

    /**
     * Ready once the user has answered the marketing question with yes.
     */
    public static boolean isReady() {
        return Prefs.getBooleanOrDefault(MARKETING_ACCEPTED_KEY, false);
    }

    /**
     * Registered for marketing pushes while the user's marketing setting is on. Both answers are
     * re-read from the session's disclosures first: sign-in asks before the marketing session has
     * synced them.
     */
    public static boolean isRegistered(long now) {
        refresh();
        return Prefs.getBooleanOrDefault(MARKETING_SETTING_KEY, false);
    }

    /**
     * Re-reads both marketing answers from the session's disclosures.
     */
    public static void refresh() {
        MarketingUtils.updatePushCampaignSubscriptionStatus();
    }

    /**
     * Coming back to the app also brings the marketing answers up to date.
     */
    public static void resume() {
        refresh();
    }

    public static void setLandaRoActive(boolean active) {
        Prefs.putBoolean(LANDARO_ACTIVE_KEY, active);
    }

    /**
     * Priming is still needed while the card hub is on and has not been activated.
     */
    public static boolean needsPermissionPriming() {
        return Utils.isLandaRoEnabled() && !Prefs.getBooleanOrDefault(LANDARO_ACTIVE_KEY, false);
    }

    public static boolean shouldShowPermissionPriming() {
        return needsPermissionPriming();
    }
}
