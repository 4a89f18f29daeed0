/*
 * Reports what happened to a quick link in two ways: analytics page-title events that carry a
 * parameter table, and log requests sent to the server through Utils.startNetworkRequest with the
 * caller's listener. Each log method builds its request or table from the URI, then fills in a
 * destination that depends on whether the target item exists. When the item is missing, the table
 * says so and the log request is marked expired. The constructor initialises the analytics tracker
 * with the given context.
 */
package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.banking.bankinglibrary.analytics.IfsAppParameter;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.request.beans.GlobalLogInfoObj;

import java.util.Hashtable;

import app.analytics.AnalyticsTracker;
import app.navigation.NavigationManager;

public class QuickLinkAnalytics {
    public QuickLinkAnalytics(Context context) {
        AnalyticsTracker.initialize(context);
    }

    /**
     * Besides building the table, this logs the campaign to the tracker when the URI carries one.
     * The link name is added only when the token is configured, and the navigated flag is stored
     * as the text true or false.
     */
    public Hashtable<String, Object> buildBaseParams(Uri uri,  Boolean isLinkFound) {
        Hashtable<String, Object> analyticsParamMap = new Hashtable<>();
        String campaignId = QuickLinkUtils.getCampaignId(uri);
        if (!TextUtils.isEmpty(campaignId)) {
            AnalyticsTracker.logCampaignInfo(campaignId);
        }
        String linkName = QuickLinkUtils.getLinkName(uri);
        if (!TextUtils.isEmpty(linkName)) {
            analyticsParamMap.put(IfsAppParameter.QUICK_LINK_NAME.getValue(), linkName);
        }
        analyticsParamMap.put(IfsAppParameter.NAVIGATED.getValue(), String.valueOf(isLinkFound));
        return analyticsParamMap;
    }

    public final Hashtable<String, Object> buildQueryParams(Uri uri) {
        Hashtable<String, Object> params = new Hashtable<>();
        // A key repeated in the query keeps only its first value, because getQueryParameter
        // returns the first.
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        return params;
    }

    public void logNavigationLanding(String token, Uri uri, Item item, NetworkEventListener listener) {
        GlobalLogInfoObj logRequest = QuickLinkUtils.buildLogInfo(uri);
        if (item != null) {
            logRequest.setLandingPage(token);
        } else {
            // Without an item, the landing page is the not-available template filled with the
            // token, and the request is switched to a failure with the expired action and message.
            logRequest.setLandingPage(IfsAppParameter.DESTINATION_BASE_NOT_AVAILABLE.fillPlaceholders(token));
            QuickLinkUtils.markLinkExpired(logRequest);
        }
        Utils.startNetworkRequest(logRequest, listener);
    }

    public void logUnavailableLanding(Uri uri, NetworkEventListener listener) {
        GlobalLogInfoObj logRequest = QuickLinkUtils.buildLogInfo(uri);
        // The token here is the URI's last path segment, lowercased by getLastPathSegment.
        logRequest.setLandingPage(IfsAppParameter.DESTINATION_BASE_NOT_AVAILABLE.fillPlaceholders(QuickLinkUtils.getLastPathSegment(uri.getPathSegments())));
        QuickLinkUtils.markLinkExpired(logRequest);
        Utils.startNetworkRequest(logRequest, listener);
    }

    public void logSsoLanding(final String pageId, Uri uri, NetworkEventListener listener) {
        GlobalLogInfoObj logRequest = QuickLinkUtils.buildLogInfo(uri);
        // When the page is found, the SSO template receives both the page id and the item's label;
        // a missing item uses the not-available SSO template and marks the link expired.
        final Item item = NavigationManager.instance.findItemById(pageId);
        if (item != null) {
            logRequest.setLandingPage(IfsAppParameter.DESTINATION_SSO_VALUE.fillPlaceholders(pageId, item.fetchLabel()));
        } else {
            logRequest.setLandingPage(IfsAppParameter.DESTINATION_SSO_NOT_AVAILABLE.fillPlaceholders(pageId));
            QuickLinkUtils.markLinkExpired(logRequest);
        }
        Utils.startNetworkRequest(logRequest, listener);
    }

    public void trackQuickLink(Hashtable<String, Object> params) {
        AnalyticsTracker.logPageTitleWithParams(IfsAppState.TRACK_QUICK_LINK, params);
        AnalyticsTracker.logEmptyCampaignInfo();
    }

    public void logNavigatedItem(String token, Uri uri, Item item) {
        boolean isLinkFound = false;
        Hashtable<String, Object> params = buildQueryParams(uri);
        if (item != null) {
            params.put(IfsAppParameter.DESTINATION.getValue(), token);
            isLinkFound = true;
        } else {
            params.put(IfsAppParameter.DESTINATION.getValue(), IfsAppParameter.DESTINATION_BASE_NOT_AVAILABLE.fillPlaceholders(token));
        }
        // Base params are merged last, so a query parameter that shares a name with the
        // destination, link name or navigated key is overwritten by the fixed value.
        params.putAll(buildBaseParams(uri, isLinkFound));
        trackQuickLink(params);
    }

    public void logUnavailableItem(Uri uri) {
        String token = QuickLinkUtils.getLastPathSegment(uri.getPathSegments());
        Hashtable<String, Object> params = buildQueryParams(uri);
        params.put(IfsAppParameter.DESTINATION.getValue(), IfsAppParameter.DESTINATION_BASE_NOT_AVAILABLE.fillPlaceholders(token));
        params.putAll(buildBaseParams(uri, false));
        trackQuickLink(params);
    }

    public void logSsoItem(String pageId, Uri uri) {
        boolean isLinkFound = false;
        Hashtable<String, Object> params = buildQueryParams(uri);
        Item authFeature = NavigationManager.instance.findItemById(pageId);
        if (authFeature != null) {
            params.put(IfsAppParameter.DESTINATION.getValue(), IfsAppParameter.DESTINATION_SSO_VALUE.fillPlaceholders(pageId, authFeature.fetchLabel()));
            isLinkFound = true;
        } else {
            params.put(IfsAppParameter.DESTINATION.getValue(), IfsAppParameter.DESTINATION_SSO_NOT_AVAILABLE.fillPlaceholders(pageId));
        }
        params.putAll(buildBaseParams(uri, isLinkFound));
        trackQuickLink(params);
    }
}
