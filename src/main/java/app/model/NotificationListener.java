/*
 * Callbacks to show one titled message, deliver a list of NotificationMessage items, or clear
 * them.
 */
package app.model;

import com.banking.bankinglibrary.model.datacontainer.common.NotificationMessage;

import java.util.List;

public interface NotificationListener {
    void onShow(String title, String message);
    void onNotifications(List<NotificationMessage> items);
    void onClear();
}
