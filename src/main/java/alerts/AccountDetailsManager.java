package alerts;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.datacontainer.common.NotificationMessage;
import com.banking.bankinglibrary.model.datacontainer.message.Message;
import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator;
import com.banking.bankinglibrary.notifications.mais.MAISCoordinatorListener;
import com.banking.bankinglibrary.utils.AppConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import accounts.details.SubscriptionPresenter;
import app.model.NotificationListener;
import app.navigation.NavigationManager;
import notifications.mais.results.MAISErrorEvent;

/**
 * Loads the user's alert history from the alert service (MAIS) for the notification center and
 * hands it to the listener as notification rows, on the main thread. An alert whose first action
 * names an app feature gets a dialog code that leads back to that feature.
 */
public class AccountDetailsManager implements MAISCoordinatorListener {

    public final Activity activity;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public NotificationListener listener;
    /** Feature (navigation item) id of each dialog code handed out; codes start at 1. */
    public final Map<Integer, String> dialogActions = new HashMap<>();
    public MAISCoordinator coordinator;
    /** How many days of alert history the notification centre shows. */
    public static final int HISTORY_DAYS = 30;

    public AccountDetailsManager(Activity activity) {
        this.activity = activity;
    }

    public void setListener(NotificationListener listener) {
        this.listener = listener;
    }

    /** Loads the alert history; with reload false, alerts already held are shown as they are. */
    public void load(boolean reload) {
        coordinator = MAISCoordinator.getInstance();
        coordinator.addListener(this);
        if (!reload && coordinator.hasMessages()) {
            deliver(coordinator.getMessages());
        } else if (coordinator.hasLoadedSubscriptions()) {
            requestHistory(reload);
        } else {
            coordinator.loadSubscriptions();
        }
    }

    private void requestHistory(boolean deleteHistory) {
        String[] subIds = coordinator.getSubscriptionIds();
        if (subIds == null || subIds.length == 0) {
            deliver(new ArrayList<Message>());
        } else {
            coordinator.messageHistory(historyFromDate(), deleteHistory);
        }
    }

    /** The start of the alert history shown (the last HISTORY_DAYS days), encoded for the request path. */
    private static String historyFromDate() {
        try {
            return URLEncoder.encode(Instant.now().minus(HISTORY_DAYS, ChronoUnit.DAYS).toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onMAISComplete(MAISCoordinator.MAISEnum process, String subId) {
        if (MAISCoordinator.MAISEnum.SUBSCRIPTIONS == process) {
            requestHistory(true);
        } else if (MAISCoordinator.MAISEnum.MESSAGES == process) {
            deliver(coordinator.getMessages());
        }
    }

    @Override
    public void onMAISError(MAISCoordinator.MAISEnum process, MAISErrorEvent errorEvent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClear();
                }
            }
        });
    }

    private void deliver(List<Message> messages) {
        final List<NotificationMessage> rows = new ArrayList<>();
        if (messages != null) {
            for (Message message : messages) {
                NotificationMessage row = new NotificationMessage(AppConstants.MessageTypeEnum.ALERT, message.getCreatedDateTime());
                row.setNotificationCategory(SubscriptionPresenter.getEventName(EventTypeEnum.fromString(message.getEventTypeId()), activity));
                row.setNotificationText(message.getText());
                row.setUnreadState(true);
                rows.add(row);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNotifications(rows);
                }
            }
        });
    }

    /** 0 when the alert offers no action; else a code for getNavigationItem. */
    public int getDialogCode(NotificationMessage message) {
        List<String> actions = message == null ? null : message.getNotificationAlertActions();
        if (actions == null || actions.isEmpty() || actions.get(0) == null) {
            return 0;
        }
        int code = dialogActions.size() + 1;
        dialogActions.put(code, actions.get(0));
        return code;
    }

    /** The navigation item of the feature a dialog code stands for, or null. */
    public Item getNavigationItem(int code) {
        String featureId = dialogActions.get(code);
        return featureId == null ? null : NavigationManager.INSTANCE.findItemById(featureId);
    }

    public void stop() {
        if (coordinator != null) {
            coordinator.removeListener(this);
        }
    }

    public void release() {
        listener = null;
        dialogActions.clear();
    }
}
