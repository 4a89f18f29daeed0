/*
 * Events from a subscription flow. Some carry no data, such as push settings starting, cancel,
 * done, refresh, retry and dismiss; others carry an error message, a typed event value, or the
 * SubscriptionLink being subscribed, updated or removed.
 */
package app.model;

import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;

public interface SubscriptionEvents {
    void onPushSettingsStarted();
    void onCancel();
    void onDone();
    void onError(String message);
    void onTyped(EventTypeEnum eventType, String value);

    void onSubscribe(SubscriptionLink subscription);
    void onUpdate(SubscriptionLink subscription);
    void onRefresh();
    void onRetry();
    void onDismiss();
    void onRemove(SubscriptionLink subscription);
}
