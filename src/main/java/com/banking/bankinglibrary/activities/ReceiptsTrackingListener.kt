/*
 * Analytics listener that logs the receipts-page-loaded page title when it gets a "load" event;
 * every other event, and onDestroy, does nothing.
 */
package com.banking.bankinglibrary.activities

import app.analytics.AnalyticsTracker
import com.banking.bankinglibrary.analytics.IfsAppState
import com.priverio.core.analytic.AnalyticsEvent
import com.priverio.core.analytic.OnTrackEventListener

class ReceiptsTrackingListener : OnTrackEventListener {
    override fun onDestroy() {
    }

    override fun trackEvent(event: AnalyticsEvent?, properties: MutableMap<String, Any>?, metadata: MutableMap<String, Any>?) {
        // The match ignores case; a null event or null name never equals "load", so nothing is
        // logged.
        if (event?.eventName.equals("load", true)) {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_RECEIPTS_PAGE_LOADED)
        }
    }

}
