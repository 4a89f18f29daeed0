// Stand-in for the App Center analytics service: named when App Center starts, sends nothing.
package com.microsoft.appcenter.analytics;

public final class Analytics {
    private Analytics() {
    }
}
