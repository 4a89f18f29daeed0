// Stand-in for the Zelle mobile SDK's launcher: opens the SDK's Zelle screens for the FI's user (no SDK here).
package com.jha.library.zelle.mobile.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Starts the Zelle experience with the user's token. This stand-in records the launch and opens
 * nothing; its callback is told nothing.
 */
public final class ZelleSdk {

    public static String lastFiId;
    public static String lastScreen;
    public static String lastToken;

    private ZelleSdk() {
    }

    public static void start(Activity activity, String fiId, String token, String screenType, ZelleSdkCallback callback,
                             String pId, String orientation, String environmentId) {
        lastFiId = fiId;
        lastScreen = screenType;
        lastToken = token;
        Log.i("ZelleSdk", "start " + screenType + " for FI " + fiId + " (" + orientation + ", " + environmentId + ")");
    }
}
