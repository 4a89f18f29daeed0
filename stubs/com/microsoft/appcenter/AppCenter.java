// Stand-in for the App Center SDK (crash and usage reporting service, not reachable here): records the start, sends nothing.
package com.microsoft.appcenter;

import android.app.Application;

public final class AppCenter {
    private static boolean configured;
    private static CustomProperties customProperties;

    private AppCenter() {
    }

    public static synchronized boolean isConfigured() {
        return configured;
    }

    public static synchronized void start(Application application, String appSecret, Class<?>... services) {
        configured = application != null && appSecret != null && !appSecret.isEmpty();
    }

    public static synchronized void setCustomProperties(CustomProperties properties) {
        customProperties = properties;
    }
}
