/*
 * Callbacks for titled alerts and notifications, locations having loaded, and an action carried as
 * a PendingIntent.
 */
package app.model;

import android.app.PendingIntent;

public interface PendingNotifier {
    void onAlert(String title, String message);

    void onLocationsLoaded();

    void onAction(PendingIntent intent);

    void onNotify(String title, String message);
}
