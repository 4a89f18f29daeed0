/*
 * Drives Pulsate push-campaign features behind the MarketingNotificationsManager interface. Almost
 * every operation first checks currentUserType, which is derived from the session's selected
 * account guid and its TIN flag, and does nothing unless the user is a retail user. initialize
 * must run first, because it creates the shared pulsateManager that the other methods call.
 * startSession turns off in-app messages and authorization; sync then opens a Pulsate session for
 * the selected account and, on success, turns them back on and refreshes the user's name. The
 * badge count comes from an SDK listener, and NetworkEventHandler stores marketing settings
 * locally once the server reports a result.
 */
package com.banking.bankinglibrary.pushcampaign.impl;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;

import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.analytics.IfsAppSection;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.FICustomerDataContainer;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.manager.IPulsateManager;

import app.analytics.AnalyticsTracker;
import app.push2.MarketingNotificationsManager;
import app.push2.PulsateActivityCallbacks;
import app.session.SessionState;
import deeplink.DeviceUtils;
import deeplink.MarketingUtils;

import java.util.Date;

/**
 * Server side push campaign management implementation using Pulsate Android SDK.
 * Server push campaign is supported only for retail users.
 */
public class PulsateMarketingNotificationsManager implements MarketingNotificationsManager {

    /**
     * Null until initialize; shared by all instance methods and by the nested handler.
     */
    public IPulsateManager pulsateManager;

    /**
     * Written by the SDK badge listener through onBadgeUpdated and returned by getStatus.
     */
    public int badgeCount = 0;

    /**
     * UNDEFINED means that no account is selected.
     */
    public enum PulsateUserType {
        RETAIL_USER,
        BUSINESS_USER,
        UNDEFINED
    }

    @Override
    public boolean isActive() {
        // Active for a retail user, the only kind push campaigns serve.
        return currentUserType() == PulsateUserType.RETAIL_USER;
    }

    /**
     * The null check keeps repeated calls from registering the lifecycle callbacks twice or
     * replacing the listeners.
     */
    @Override
    public void initialize(Application application) {
        if (pulsateManager == null) {
            registerLifecycleCallbacks(application);

            pulsateManager = PulsateFactory.INSTANCE.getInstance();

            pulsateManager.setNewThreadButtonEnabled(MarketingUtils.isMarketingChatEnabled());

            pulsateManager.setBadgeUpdateListener(count -> onBadgeUpdated(count));
        }
    }

    @Override
    public void attachContext(Context context) {
        // When the SDK reports that the user is unauthorized, opens the login screen from this
        // context; a later call replaces the listener.
        pulsateManager.setUserUnauthorizedListener(() -> {
            startLoginActivity(context);
        });
    }

    /**
     * Keeps Pulsate unauthorized and hides in-app messages until sync succeeds.
     */
    @Override
    public void startSession() {
        pulsateManager.setInAppNotificationEnabled(false);
        pulsateManager.setUserAuthorized(false);
    }

    /**
     * Location updates need both fine-location permission and device push enabled; the name is
     * synced only when push is enabled. For example, with push on and permission denied, location
     * stays off but the name is still synced.
     */
    @Override
    public void setUserId(String userId) {
        if (PulsateUserType.RETAIL_USER == currentUserType()) {
            boolean isPushNotificationEnabled = DeviceUtils.isPushNotificationEnabled();

            pulsateManager.setPushNotificationEnabled(isPushNotificationEnabled);
            setLocationUpdates(hasLocationPermission() && isPushNotificationEnabled);
            syncNameIfEnabled(userId, isPushNotificationEnabled);
        }
    }

    @Override
    public void setNotificationsEnabled(boolean enabled) {
        if (PulsateUserType.RETAIL_USER == currentUserType()) {
            // The local setting changes only after the server replies, in NetworkEventHandler.
            MarketingUtils.updateMarketingSetting(enabled, new NetworkEventHandler(NetworkEventHandler.SET_MARKETING_SETTING, enabled));
        }
    }

    @Override
    public boolean isReady() {
        if (PulsateUserType.RETAIL_USER == currentUserType()) {
            return DeviceUtils.isReady();
        }
        return false;
    }

    @Override
    public boolean isRegistered() {
        if (PulsateUserType.RETAIL_USER == currentUserType()) {
            return DeviceUtils.isRegistered(System.currentTimeMillis());
        }
        return false;
    }

    @Override
    public void refresh() {
        if (PulsateUserType.RETAIL_USER == currentUserType()) {
            DeviceUtils.refresh();
        }
    }

    @Override
    public void resume() {
        if (PulsateUserType.RETAIL_USER == currentUserType()) {
            DeviceUtils.resume();
        }
    }

    @Override
    public void pause() {
        // For retail users it records the analytics section and opens the Pulsate feed.
        if (PulsateUserType.RETAIL_USER == currentUserType()) {
            // Log the app section and page state
            AnalyticsTracker.logAppSection(IfsAppSection.PUSH_MARKETING);
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_PUSH_MARKETING_FEED);

            pulsateManager.showFeed();
        }
    }

    @Override
    public void reset() {
        if (PulsateUserType.RETAIL_USER == currentUserType()) {
            // Shows the pending unauthorized message only when the date check allows it, then
            // clears it so it is not shown again.
            if (MarketingUtils.shouldDisplayPendingPush(new Date())) {
                pulsateManager.showLastUnauthorizedMessage();
                MarketingUtils.clearUnauthorizedNotification();
            }
        }
    }

    @Override
    public void flush() {
        if (PulsateUserType.RETAIL_USER == currentUserType()) {
            pulsateManager.setInAppNotificationEnabled(true);
            pulsateManager.showLastInAppNotification(true);
        }
    }

    @Override
    public int getStatus() {
        return badgeCount;
    }

    /**
     * The alias is the selected account guid; a null or empty guid makes the user UNDEFINED, so no
     * session is started. onError does nothing, so the state set by startSession remains.
     */
    @Override
    public void sync() {
        if (PulsateUserType.RETAIL_USER == currentUserType()) {
            final String alias = SessionState.getInstance().getSelectedAccountGuid();
            pulsateManager.startPulsateSessionForAlias(
                    alias,
                    new IPulsateRequestListener() {
                        @Override
                        public void onSuccess() {
                            pulsateManager.setPushNotificationEnabled(true);
                            pulsateManager.setInAppNotificationEnabled(true);
                            pulsateManager.setUserAuthorized(true);
                            MarketingUtils.updatePushCampaignSubscriptionStatus();

                            // setUserId reapplies the device push setting, which can override the
                            // true value set just above.
                            setUserId(alias); // refresh first name/last name
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }
                    }
            );
        }
    }

    @Override
    public void setLocationEnabled(boolean enabled) {
        if (PulsateUserType.RETAIL_USER == currentUserType()) {
            MarketingUtils.updateMarketingAccepted(enabled, new NetworkEventHandler(NetworkEventHandler.SET_MARKETING_ACCEPTED, enabled));

            if (enabled) {
                DeviceUtils.onMarketingAccepted();
            }
        }
    }

    public final void setBadgeCount(int count) {
        this.badgeCount = count;
    }

    /**
     * For example, an empty guid gives UNDEFINED, and a non-empty guid with TIN enabled gives
     * BUSINESS_USER.
     */
    public static PulsateUserType currentUserType() {
        String selectedAccountGuid = SessionState
                .getInstance()
                .getSelectedAccountGuid();

        if (selectedAccountGuid == null || selectedAccountGuid.isEmpty()) {
            return PulsateUserType.UNDEFINED;
        } else {
            return SessionState
                    .getInstance()
                    .isTinEnabled() ? PulsateUserType.BUSINESS_USER : PulsateUserType.RETAIL_USER;
        }
    }

    public final boolean hasLocationPermission() {
        return PermissionUtils.getPermissionStatus(Utils.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the count so it can serve as the badge listener's result as well as updating
     * badgeCount.
     */
    public final int onBadgeUpdated(int i) {
        setBadgeCount(i);
        return i;
    }

    /**
     * Returns "" when the session has no customer container; it may still return null if getName
     * does, which syncFirstName checks.
     */
    public final String getCustomerName() {
        String customerName = "";

        final FICustomerDataContainer customerContainer = (FICustomerDataContainer) SessionState
                .getInstance()
                .getDataContainer(FICustomerDataContainer.class.getName());

        if (customerContainer != null) {
            customerName = customerContainer.getName();
        }

        return customerName;
    }

    /**
     * A name with a comma takes its last comma part, so "Smith,John" gives "John" and "Smith,
     * John" gives " John" (untrimmed); the limit of 3 makes "A,B,C,D" give "C,D". Otherwise it
     * takes the first whitespace-separated word, so "John Smith" gives "John". An empty name uses
     * the alias instead. The last name is always cleared before the attributes are forced to sync.
     */
    public final void syncFirstName(String alias) {
        final String rawCustomerName = getCustomerName();

        if (rawCustomerName != null && !rawCustomerName.isEmpty()) {
            if (rawCustomerName.contains(",")) {
                final String[] parts = rawCustomerName.split(",", 3);
                pulsateManager.updateFirstName(parts[parts.length - 1]);
            } else {
                final String[] parts = rawCustomerName.split("\\s", 3);
                pulsateManager.updateFirstName(parts[0]);
            }
        } else {
            pulsateManager.updateFirstName(alias);
        }

        pulsateManager.updateLastName("");
        pulsateManager.forceAttributeSync();
    }

    public final void syncNameIfEnabled(String alias, boolean enabled) {
        if (enabled) {
            syncFirstName(alias);
        }
    }

    public final void setLocationUpdates(boolean enabledStatus) {
        pulsateManager.setLocationUpdatesEnabled(enabledStatus);
    }

    /**
     * Records when the user was sent to log in. FLAG_ACTIVITY_NEW_TASK lets the activity start
     * from a context that is not an Activity.
     */
    public static void startLoginActivity(Context caller) {
        Intent loginIntent = new Intent(caller, LoginActivity.class);
        MarketingUtils.storeUnauthorizedTimestamp(new Date());
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        caller.startActivity(loginIntent);
    }

    /**
     * Encapsulates server's action to change marketing properties.
     */
    public class NetworkEventHandler implements NetworkEventListener {
        /**
         * Selects which local setter applyPendingAction calls.
         */
        static final int SET_MARKETING_SETTING = 1;
        static final int SET_MARKETING_ACCEPTED = 2;

        public final boolean value;
        public final int action;

        public NetworkEventHandler(int action, boolean value) {
            this.value = value;
            this.action = action;
        }

        /**
         * An action that matches neither constant changes nothing.
         */
        public final void applyPendingAction() {
            switch (action) {
                case SET_MARKETING_SETTING: {
                    MarketingUtils.setMarketingSettingLocal(value);
                    break;
                }

                case SET_MARKETING_ACCEPTED: {
                    MarketingUtils.setMarketingAcceptedLocal(value);
                }
            }
        }

        @Override
        public void onNetworkEvent(Message msg) {
            if (msg != null) {
                // event code after which the pending value is stored locally
                if (msg.arg1 == 2002) {
                    applyPendingAction();

                    resume();
                }
            }

            // sync user status for Pulsate
            setUserId(SessionState.getInstance().getSelectedAccountGuid());
        }
    }

    /**
     * Registers the callbacks once per initialize, because initialize calls this only while
     * pulsateManager is null.
     */
    public final void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new PulsateActivityCallbacks());
    }
}
