// Stand-in for the receipts SDK's analytics event: a named event it reports to the host.
package com.priverio.core.analytic;

public class AnalyticsEvent {
    private final String eventName;

    public AnalyticsEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
