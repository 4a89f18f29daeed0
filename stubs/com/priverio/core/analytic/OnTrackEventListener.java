// Stand-in for the receipts SDK's listener through which the host app receives its analytics events.
package com.priverio.core.analytic;

import java.util.Map;

public interface OnTrackEventListener {
    void onDestroy();

    void trackEvent(AnalyticsEvent event, Map<String, Object> properties, Map<String, Object> metadata);
}
