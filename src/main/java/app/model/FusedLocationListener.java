/*
 * Start, stop, pause and resume hooks, plus callbacks for a latitude/longitude fix, a
 * PendingIntent and an error.
 */
package app.model;

import android.app.PendingIntent;

public interface FusedLocationListener {
    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onLocation(double latitude, double longitude);

    void onIntent(PendingIntent pendingIntent);

    void onError();
}
