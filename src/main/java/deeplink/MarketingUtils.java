/*
 * Keeps marketing-push state in Prefs and syncs marketing disclosure consent with the server. Two
 * Prefs keys are used: one holds a Gson-serialized StoredDeepLink saved for a logged-out user, the
 * other the epoch-millisecond time of the last unauthorized notification. Each is treated as valid
 * for 300 seconds. A disclosure update builds an ESignDisclosureInfoObj, registers it and its
 * listener in SessionState under its request id, and starts NetworkService with that id. The
 * FromSession methods copy disclosures found in the FICustomerDataContainer into DeviceUtils,
 * while the Local setters write DeviceUtils directly.
 */
package deeplink;

import android.content.Intent;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.FICustomerDataContainer;
import com.banking.bankinglibrary.model.datacontainer.config.Disclosure;
import com.banking.bankinglibrary.model.request.beans.ESignDisclosureInfoObj;
import com.banking.bankinglibrary.services.NetworkService;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.Prefs;
import com.google.gson.Gson;

import app.session.SessionState;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class MarketingUtils {
    /**
     * These strings are the stored Prefs names; changing them orphans values saved under the old
     * names.
     */
    private static final String LAST_UNATHORIZED_NOTIFICATION_KEY = "LAST_UNATHORIZED_NOTIFICATION_KEY";
    private static final String LAST_UNAUTHORISED_DEEP_LINK = "LAST_UNAUTHORISED_DEEP_LINK";

    public static void clearUnauthorizedNotification() {
        Prefs.remove(LAST_UNATHORIZED_NOTIFICATION_KEY);
    }

    /**
     * Consumes the link: the entry is removed after parsing. Callers check isDeepLinkRecent first,
     * as handleStoredDeepLink does.
     */
    public static StoredDeepLink getStoredDeepLink() {
        StoredDeepLink storedDeepLink = new Gson().fromJson(Prefs.getString(LAST_UNAUTHORISED_DEEP_LINK), StoredDeepLink.class);
        Prefs.remove(LAST_UNAUTHORISED_DEEP_LINK);
        return storedDeepLink;
    }

    public static boolean isDeepLinkRecent() {
        if (Prefs.contains(LAST_UNAUTHORISED_DEEP_LINK)) {
            // The millisecond difference is truncated to whole seconds: 300,999 ms gives 300 and
            // counts as recent, while 301,000 ms gives 301 and does not. A timestamp in the future
            // gives a negative value and also counts as recent. A stale entry is not removed here.
            return TimeUnit.SECONDS.convert(System.currentTimeMillis() - new Gson().fromJson(Prefs.getString(LAST_UNAUTHORISED_DEEP_LINK), StoredDeepLink.class).getTimestamp(), TimeUnit.MILLISECONDS) <= 300;
        }
        return false;
    }

    public static boolean isMarketingChatEnabled() {
        return Utils.getBooleanResource(R.bool.marketing_chat_enabled);
    }

    /**
     * Restarts the session timer first, then stores the request type as the account index. The
     * intent carries only the request id, so the request and listener are registered in
     * SessionState under that id before the service starts.
     */
    public static void sendDisclosureUpdate(ESignDisclosureInfoObj eSignDisclosureInfoObj, NetworkEventListener networkEventListener) {
        SessionTimer.getInstance().resetElapsedTime();
        SessionTimer.getInstance().restartTimer();
        SessionState instance = SessionState.getInstance();
        instance.setAccountIndex(eSignDisclosureInfoObj.getRequestType());
        instance.putRequestInfo(eSignDisclosureInfoObj, eSignDisclosureInfoObj.getRequestId());
        instance.addNetworkListener(eSignDisclosureInfoObj.getRequestId(), networkEventListener);
        Intent intent = new Intent(Utils.getAppContext(), NetworkService.class);
        intent.putExtra("requestId", eSignDisclosureInfoObj.getRequestId());
        Utils.getAppContext().startService(intent);
        Utils.logMessage("Pulsate:MarketingUtils", "Disclosure update send");
    }

    /**
     * Overwrites any earlier stored link under the same key.
     */
    public static void saveDeepLink(StoredDeepLink storedDeepLink) {
        Prefs.putString(LAST_UNAUTHORISED_DEEP_LINK, new Gson().toJson(storedDeepLink));
    }

    /**
     * Returns the first disclosure whose type matches case-insensitively. It returns null when
     * there is no customer data container, the list is null or empty, or nothing matches.
     */
    public static Disclosure findDisclosure(String disclosureType) {
        FICustomerDataContainer fICustomerDataContainer = (FICustomerDataContainer) SessionState.getInstance().getDataContainer(FICustomerDataContainer.class.getName());
        if (fICustomerDataContainer != null) {
            List<Disclosure> disclosures = fICustomerDataContainer.getDisclosures();
            if (disclosures != null && !disclosures.isEmpty()) {
                for (Disclosure disclosure : disclosures) {
                    if (disclosureType.equalsIgnoreCase(disclosure.getType())) {
                        Utils.logMessage("Pulsate:MarketingUtils", "Marketing Disclosure present for GUID: " + disclosureType + " = " + disclosure);
                        return disclosure;
                    }
                }
            }
        }
        Utils.logMessage("Pulsate:MarketingUtils", "No disclosure found for GUID: " + disclosureType);
        return null;
    }

    /**
     * The customer id comes from the currently selected account GUID, and the updated date is
     * today's date formatted as yyyy-MM-dd. The existing-disclosure flag is true only when the
     * session already holds a disclosure of this type.
     */
    public static void updateDisclosure(String disclosureType, boolean accepted, NetworkEventListener networkEventListener) {
        Utils.logMessage("Pulsate:MarketingUtils", "Updating the disclosure information for PULS_MARKETING with " + accepted);
        String selectedAccountGuid = SessionState.getInstance().getSelectedAccountGuid();
        ESignDisclosureInfoObj eSignDisclosureInfoObj = new ESignDisclosureInfoObj();
        eSignDisclosureInfoObj.setFIID(Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)));
        eSignDisclosureInfoObj.setDisclosureType(disclosureType);
        eSignDisclosureInfoObj.setFICustomerId(selectedAccountGuid);
        eSignDisclosureInfoObj.setUpdatedDate(DateTimeUtils.getCurrentDate("yyyy-MM-dd"));
        eSignDisclosureInfoObj.setAccepted(accepted);
        eSignDisclosureInfoObj.setExistingDisclosure(findDisclosure(disclosureType) != null);
        sendDisclosureUpdate(eSignDisclosureInfoObj, networkEventListener);
    }

    /**
     * The acceptance choice travels as the "PUSH_MKT_ACCEPTED" disclosure type.
     */
    public static void updateMarketingAccepted(boolean accepted, NetworkEventListener networkEventListener) {
        updateDisclosure("PUSH_MKT_ACCEPTED", accepted, networkEventListener);
    }

    /**
     * Leaves the local acceptance untouched when the session has no such disclosure.
     */
    public static void updateMarketingAcceptedFromSession() {
        Utils.logMessage("Pulsate:MarketingUtils", "updateMarketingAcceptedFromSessionData()");
        Disclosure findDisclosure = findDisclosure("PUSH_MKT_ACCEPTED");
        if (findDisclosure != null) {
            DeviceUtils.setMarketingAcceptedFromDisclosure(findDisclosure);
        }
    }

    public static void setMarketingAcceptedLocal(boolean accepted) {
        DeviceUtils.setMarketingAccepted(accepted);
    }

    /**
     * The setting toggle travels as the "PUSH_MKT_SETTING" disclosure type.
     */
    public static void updateMarketingSetting(boolean enabled, NetworkEventListener networkEventListener) {
        updateDisclosure("PUSH_MKT_SETTING", enabled, networkEventListener);
    }

    /**
     * Leaves the local setting untouched when the session has no such disclosure.
     */
    public static void updateMarketingSettingFromSession() {
        Utils.logMessage("Pulsate:MarketingUtils", "updateMarketingSettingFromSessionData()");
        Disclosure findDisclosure = findDisclosure("PUSH_MKT_SETTING");
        if (findDisclosure != null) {
            DeviceUtils.setMarketingSettingFromDisclosure(findDisclosure);
        }
    }

    public static void setMarketingSettingLocal(boolean enabled) {
        DeviceUtils.setMarketingSetting(enabled);
    }

    /**
     * Stored as epoch milliseconds; it stays until clearUnauthorizedNotification removes it.
     */
    public static void storeUnauthorizedTimestamp(Date date) {
        Utils.logMessage("Pulsate:MarketingUtils", "storing last unauthorized timestamp");
        Prefs.putLong(LAST_UNATHORIZED_NOTIFICATION_KEY, date.getTime());
    }

    /**
     * Refreshes acceptance first, then the setting, each from the disclosures currently held in
     * the session.
     */
    public static void updatePushCampaignSubscriptionStatus() {
        Utils.logMessage("Pulsate:MarketingUtils", "updatePushCampaignSubscriptionStatusFromServer()");
        updateMarketingAcceptedFromSession();
        updateMarketingSettingFromSession();
    }

    /**
     * Measures against the supplied date rather than the current clock, using the same truncated
     * 300-second window: a stored time of 100,000 ms and a date of 350,000 ms give 250 s, which
     * returns true. The key is not cleared here.
     */
    public static boolean shouldDisplayPendingPush(Date date) {
        Utils.logMessage("Pulsate:MarketingUtils", "shouldDisplayPendingPushContent() BEGIN - check for LAST_UNATHORIZED_NOTIFICATION_KEY");
        if (Prefs.contains(LAST_UNATHORIZED_NOTIFICATION_KEY)) {
            long lastTimestamp = Prefs.getLong(LAST_UNATHORIZED_NOTIFICATION_KEY);
            Utils.logMessage("Pulsate:MarketingUtils", "last timestamp: " + lastTimestamp);
            long convert = TimeUnit.SECONDS.convert(date.getTime() - lastTimestamp, TimeUnit.MILLISECONDS);
            Utils.logMessage("Pulsate:MarketingUtils", "seconds difference: " + convert);
            if (convert <= 300) {
                Utils.logMessage("Pulsate:MarketingUtils", "displaying old message");
                Utils.logMessage("Pulsate:MarketingUtils", "shouldDisplayPendingPushContent() SUCCEED");
                return true;
            }
        }
        Utils.logMessage("Pulsate:MarketingUtils", "shouldDisplayPendingPushContent() FAIL");
        return false;
    }
}
