/*
 * Routes an incoming quick-link URI to an in-app screen. A URI counts only if its path ends in
 * ql/pers/{token} or ql/all/{token}; the token is then resolved to a page id through
 * configuration. A page id found in the static table navigates to a built-in item, and any other
 * page id is treated as an SSO feature. Every branch records analytics and sends a landing log
 * first, and navigation happens only inside that log request's listener. handleLink replays a link
 * saved while the user was unauthorised and removes it from preferences, so it runs once.
 */
package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

import java.util.List;

import app.navigation.NavigationManager;
import app.navigation.NavigationRequest;

public class QuickLinkHandler {
    /**
     * Both isStaticItem and handleNavigationItem lowercase the page id before looking it up in
     * this table.
     */
    public static final androidx.collection.ArrayMap<String, StaticNavigationItem> NAVIGATION_ITEMS_BY_TOKEN = new androidx.collection.ArrayMap<String, StaticNavigationItem>() {
        {
            put("accounts", StaticNavigationItem.ACCOUNTS);
            put("transfers", StaticNavigationItem.TRANSFERS);
            put("billpay", StaticNavigationItem.BILLPAY);
            put("rdc", StaticNavigationItem.RDC);
            put("p2p", StaticNavigationItem.P2P);
            put("settings", StaticNavigationItem.MY_PROFILE);
            put("messages", StaticNavigationItem.MESSAGES);
            put("locations", StaticNavigationItem.LOCATIONS);
            put("receipts", StaticNavigationItem.RECEIPTS);
            put("NYDIG", StaticNavigationItem.NYDIG);
            put("jackhenryzelle", StaticNavigationItem.JHAZELLE);
            put("fiservzelle", StaticNavigationItem.FISERVZELLE);
            put("glia_chat", StaticNavigationItem.GLIA_CHAT);
            put("glia_voice", StaticNavigationItem.GLIA_VOICE);
            put("glia_video", StaticNavigationItem.GLIA_VIDEO);
            put("glia_nav", StaticNavigationItem.GLIA_NAV);
            put("ondot", StaticNavigationItem.ONDOT);
        }
    };

    public final QuickLinkAnalytics analytics;

    public QuickLinkHandler(final Context context) {
        analytics = new QuickLinkAnalytics(context);
    }

    public boolean isRecentlyUnauthorised() {
        return QuickLinkUtils.hasRecentUnauthorisedLink();
    }

    public void handleLink(final IFSActivityController controller) {
        if (isRecentlyUnauthorised()) {
            // Consuming removes the saved link from preferences, so the next call finds none and
            // does nothing.
            processLink(controller, Uri.parse(QuickLinkUtils.consumeLastUnauthorisedLink().getLabel()));
        }
    }

    public void processLink(final IFSActivityController controller, final Uri uri) {
        // A URI whose path is not a quick-link path is ignored with no logging or dialog; a
        // quick-link path with an unknown token goes to the expired-link flow.
        if (isQuickLinkPath(uri)) {
            final String pageId = QuickLinkUtils.getPageIdForUri(uri);
            if (isNotBlank(pageId)) {
                dispatchLink(controller, uri, pageId);
            } else {
                handleUnavailableLink(controller, uri);
            }
        }
    }

    public final void dispatchLink(final IFSActivityController controller, final Uri uri, final String pageId) {
        if (isStaticItem(pageId)) {
            handleNavigationItem(controller, uri, pageId);
        } else {
            handleSsoLink(controller, uri, pageId);
        }
    }

    public final void handleNavigationItem(final IFSActivityController controller, final Uri uri, final String token) {
        final StaticNavigationItem staticItem = NAVIGATION_ITEMS_BY_TOKEN.get(token.toLowerCase());
        // The token must be in the static table and its item must also be known to the navigation
        // manager; a listed token whose feature the manager lacks falls to the unavailable branch.
        if (staticItem != null && NavigationManager.instance.findItemById(staticItem.getId()) != null) {
            final Item dynamicItem = new Item("0", staticItem.getId(), "", staticItem.getType());
            analytics.logNavigatedItem(token, uri, dynamicItem);
            final NavigationRequest request = new NavigationRequest.Builder(controller)
                    .setTargetItem(dynamicItem)
                    .setShouldShowSpeedBump(NavigationManager.instance.hasSpeedBump(dynamicItem))
                    .setShouldFinishCurrentActivity(true)
                    .setFeatureId(Utils.getCurrentRoute())
                    .build();
            // The request is built now but sent only from the landing log's listener, so
            // navigation happens only when that listener is called.
            analytics.logNavigationLanding(
                    token,
                    uri,
                    dynamicItem,
                    msg -> handleNavigationMessage(request, msg));

        } else {
            // Unlike handleUnavailableLink, this branch shows no expired dialog, and the listener
            // ignores the reply, so the user stays on the current screen.
            analytics.logUnavailableItem(uri);
            analytics.logUnavailableLanding(uri, QuickLinkHandler::ignoreFailureMessage);
        }
    }

    public static void handleNavigationMessage(final NavigationRequest request, final Message msg) {
        NavigationManager.instance.navigate(request);
    }

    public static void ignoreFailureMessage(final Message msg) {
    }

    public final void handleSsoLink(final IFSActivityController controller, final Uri uri, final String pageId) {
        // Analytics looks the SSO item up by id, while the navigation target here is looked up by
        // feature.
        analytics.logSsoItem(pageId, uri);
        final Item item = NavigationManager.instance.findItemForFeature(pageId);
        final NavigationRequest request = new NavigationRequest.Builder(controller)
                .setTargetItem(item)
                .setShouldShowSpeedBump(NavigationManager.instance.hasSpeedBump(item))
                .setShouldFinishCurrentActivity(true)
                .setFeatureId(Utils.getCurrentRoute())
                .build();
        analytics.logSsoLanding(pageId, uri, msg -> handleSsoMessage(request, msg));
    }

    public static void handleSsoMessage(final NavigationRequest request, final Message msg) {
        NavigationManager.instance.navigate(request);
    }

    public final void handleUnavailableLink(final IFSActivityController controller, final Uri uri) {
        analytics.logUnavailableItem(uri);
        analytics.logUnavailableLanding(uri, QuickLinkHandler::ignoreUnavailableMessage);
        // The dialog is shown right after both logs are started; it does not wait for them.
        QuickLinkUtils.showExpiredDialog(controller);
    }

    public static void ignoreUnavailableMessage(final Message ignored) {
    }

    public final boolean isStaticItem(final String pageId) {
        return NAVIGATION_ITEMS_BY_TOKEN.containsKey(pageId.toLowerCase());
    }

    public boolean canHandleUri(final Uri uri) {
        // Checks only that the last path segment is a configured token, not the ql/pers or ql/all
        // shape that processLink requires.
        return !TextUtils.isEmpty(QuickLinkUtils.getPageIdForUri(uri));
    }

    public boolean isQuickLinkPath(final Uri uri) {
        if (uri == null) return false;
        final List<String> pathSegments = uri.getPathSegments();
        return isPersPath(pathSegments) || isAllPath(pathSegments);
    }

    public final boolean isNotBlank(final String str) {
        return !TextUtils.isEmpty(str);
    }

    // Matches paths ending in .../ql/pers/{token}
    public final boolean isPersPath(final List<String> pathSegments) {
        // For /app/ql/pers/accounts the segments are app, ql, pers and accounts: the size is 4,
        // index 2 is pers and index 1 is ql. Both checks ignore case.
        return pathSegments.size() >= 3
                && "pers".equalsIgnoreCase(pathSegments.get(pathSegments.size() - 2))
                && "ql".equalsIgnoreCase(pathSegments.get(pathSegments.size() - 3));
    }

    // Matches paths ending in .../ql/all/{token}
    public final boolean isAllPath(final List<String> pathSegments) {
        return pathSegments.size() >= 3
                && "all".equalsIgnoreCase(pathSegments.get(pathSegments.size() - 2))
                && "ql".equalsIgnoreCase(pathSegments.get(pathSegments.size() - 3));
    }
}
