package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.notifications.ns.DeleteDestinationHandler;
import com.banking.bankinglibrary.notifications.ns.NSCoordinator;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import app.session.SessionState;

/**
 * This device's push registration, kept in Prefs: the FCM token and when it came, and the
 * notification-service destination registered for it (its id, the token it carries and the
 * customer it belongs to). Destinations are synced, created and deleted through NSCoordinator.
 */
public final class PushRegistrar {
    private static final String TOKEN_KEY = "PUSH_TOKEN";
    private static final String SYNC_TIME_KEY = "PUSH_SYNC_TIME";
    private static final String DESTINATION_ID_KEY = "PUSH_DESTINATION_ID";
    private static final String CONTACT_INFO_KEY = "PUSH_CONTACT_INFO";
    private static final String CUSTOMER_ID_KEY = "PUSH_CUSTOMER_ID";
    private static final String DESTINATION_NEW_KEY = "PUSH_DESTINATION_NEW";

    private PushRegistrar() {
    }

    public static String getToken() {
        return Prefs.getString(TOKEN_KEY);
    }

    /**
     * A request that brings no token is posted to NSCoordinator's listeners as an UPDATE error
     * (the alert settings wait for that or the destination).
     */
    public static void requestToken(Context context) {
        requestTokenWith(context, task -> {
            if (!task.isSuccessful()) {
                NSCoordinator.getOrCreateInstance().postError(NSCoordinator.NSEnum.UPDATE,
                        new NSErrorEvent(NSEventEnum.UPDATE_DESTINATION, task.getException()));
            }
        });
    }

    /**
     * Asks Firebase for the token; a token that arrives is registered before the listener runs. An
     * app that carries no Firebase configuration (no FirebaseApp) has no token to ask for: its
     * listener gets a failed task.
     */
    public static void requestTokenWith(final Context context, final OnCompleteListener<String> listener) {
        if (com.google.firebase.FirebaseApp.getApps(context).isEmpty()) {
            listener.onComplete(Tasks.forException(new IllegalStateException("No FirebaseApp")));
            return;
        }
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful() && !TextUtils.isEmpty(task.getResult())) {
                registerWithToken(context, System.currentTimeMillis(), task.getResult());
            }
            listener.onComplete(task);
        });
    }

    /**
     * Keeps the new token and syncs the destination with it.
     */
    public static void registerWithToken(Context context, long tokenTime, String token) {
        Prefs.putString(TOKEN_KEY, token);
        updateSyncTimestamp(context, tokenTime);
        syncPendingDestination();
    }

    public static void updateSyncTimestamp(Context context, long time) {
        Prefs.putLong(SYNC_TIME_KEY, time);
    }

    /**
     * After sign-in: a token already at hand is synced at once.
     */
    public static void registerIfAvailable(Context context) {
        if (!TextUtils.isEmpty(getToken())) {
            syncPendingDestination();
        }
    }

    /**
     * Queues the destination sync for the signed-in customer and the current token. Returns false
     * when either is missing and nothing was queued.
     */
    public static boolean syncPendingDestination() {
        String customerId = NSCoordinator.getCustomerId();
        String token = getToken();
        if (TextUtils.isEmpty(customerId) && !TextUtils.isEmpty(token) && SessionState.getInstance().isLoggedIn()) {
            // the signed-in customer, as the alert service (MAIS) names her
            customerId = SessionState.getInstance().getSelectedAccountGuid();
            NSCoordinator.setCustomerId(customerId);
        }
        if (TextUtils.isEmpty(customerId) || TextUtils.isEmpty(token)) {
            return false;
        }
        String destinationId = getDestinationId();
        NSCoordinator.getOrCreateInstance().scheduleUpdate(customerId, token, Prefs.getLong(SYNC_TIME_KEY),
                TextUtils.isEmpty(destinationId) ? "ID_NOT_SET" : destinationId);
        return true;
    }

    /**
     * Records the destination the server confirmed; a different id than before is flagged as new.
     */
    public static boolean saveRegistration(String destinationId, String contactInfo, String customerId) {
        if (!TextUtils.equals(destinationId, getDestinationId())) {
            Prefs.putBoolean(DESTINATION_NEW_KEY, true);
        }
        Prefs.putString(DESTINATION_ID_KEY, destinationId);
        Prefs.putString(CONTACT_INFO_KEY, contactInfo);
        Prefs.putString(CUSTOMER_ID_KEY, customerId);
        return true;
    }

    public static boolean clearPreferences() {
        Prefs.remove(DESTINATION_ID_KEY);
        Prefs.remove(CONTACT_INFO_KEY);
        Prefs.remove(CUSTOMER_ID_KEY);
        Prefs.remove(DESTINATION_NEW_KEY);
        return true;
    }

    public static String getDestinationId() {
        return Prefs.getString(DESTINATION_ID_KEY);
    }

    public static String getUserFCMDestinationId() {
        return getDestinationId();
    }

    /**
     * A destination is there when one was registered for this customer.
     */
    public static boolean hasDestination() {
        String customerId = NSCoordinator.getCustomerId();
        return !TextUtils.isEmpty(getDestinationId())
                && (TextUtils.isEmpty(customerId) || customerId.equals(Prefs.getString(CUSTOMER_ID_KEY)));
    }

    /**
     * Reads and clears the flag saveRegistration sets for a new destination.
     */
    public static boolean consumeDestinationNewFlag() {
        boolean isNew = Prefs.getBooleanOrDefault(DESTINATION_NEW_KEY, false);
        Prefs.remove(DESTINATION_NEW_KEY);
        return isNew;
    }

    /**
     * A stored destination made for another customer or an older token is deleted; returns true
     * when that deletion started.
     */
    public static boolean clearDestination() {
        String destinationId = getDestinationId();
        if (TextUtils.isEmpty(destinationId)) {
            return false;
        }
        String customerId = NSCoordinator.getCustomerId();
        String token = getToken();
        boolean otherCustomer = !TextUtils.isEmpty(customerId) && !customerId.equals(Prefs.getString(CUSTOMER_ID_KEY));
        boolean otherToken = !TextUtils.isEmpty(token) && !token.equals(Prefs.getString(CONTACT_INFO_KEY));
        if (otherCustomer || otherToken) {
            resendDestination();
            return true;
        }
        return false;
    }

    /**
     * Deletes this device's destination on the server; the tracking is removed when that succeeds.
     */
    public static void resendDestination() {
        NSCoordinator coordinator = NSCoordinator.getOrCreateInstance();
        coordinator.runTask(new DeleteDestinationHandler(NSCoordinator.getCustomerId(), getDestinationId(), coordinator));
    }

    /**
     * The business user's authorization id, or "" outside a business session.
     */
    public static String currentAuthId() {
        SessionState sessionState = SessionState.getInstance();
        return sessionState.getBusinessCustomer() != null ? sessionState.getBusinessCustomer().getAuthId() : "";
    }

    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Utils.getResourceString(R.string.notification_channel_id),
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
