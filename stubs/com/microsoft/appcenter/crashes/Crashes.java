// Stand-in for the App Center crash-reporting service: named when App Center starts, sends nothing.
package com.microsoft.appcenter.crashes;

public final class Crashes {
    private Crashes() {
    }
}
