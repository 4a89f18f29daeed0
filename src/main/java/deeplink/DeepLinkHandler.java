/*
 * Routes an incoming deep-link URI to an in-app navigation item, choosing the strategy by the URI
 * host. An "sso" host resolves the path as a feature and logs SSO analytics. A "public" or "app"
 * host resolves the path as a feature. Any other host is itself treated as the feature name. Each
 * successful route builds a NavigationRequest that finishes the current activity and hands it to
 * NavigationManager.instance. When routing fails, a logged-in user sees an error dialog, while a
 * logged-out user's link is persisted through MarketingUtils, the login screen opens, and
 * handleStoredDeepLink can replay the link later if it is still recent.
 */
package deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.analytics.IfsAppParameter;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.events.DeeplinkDialogEvent;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.pushcampaign.ui.DeepLinkActivity;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.QuickLinkUtils;

import app.analytics.AnalyticsTracker;
import app.navigation.NavigationManager;
import app.navigation.NavigationRequest;
import app.session.SessionState;

import java.util.Hashtable;

public class DeepLinkHandler {
    /**
     * Compared case-sensitively with Uri.getHost() in handleDeepLink; "public" and "app" take the
     * same path-based route.
     */
    public static String publicHost = "public";
    public static String appHost = "app";
    public static String ssoHost = "sso";

    /**
     * Maps each query parameter name to its first value, since getQueryParameter returns only the
     * first occurrence of a repeated name; the resulting table is the base of every analytics
     * payload.
     */
    public final Hashtable<String, Object> getQueryParams(Uri uri) {
        Hashtable<String, Object> hashtable = new Hashtable<>();
        for (String name : uri.getQueryParameterNames()) {
            hashtable.put(name, uri.getQueryParameter(name));
        }

        return hashtable;
    }

    /**
     * Drops the first character (the leading slash) and trims, so a path of "/transfers" gives
     * "transfers"; a null or empty path gives "" rather than failing.
     */
    public String getPathName(Uri uri) {
        String path = uri.getPath();
        return path != null && !path.isEmpty() ? path.substring(1).trim() : "";
    }

    /**
     * Reading the stored link removes it from Prefs, so a replay consumes it. If the replay fails
     * again while logged out, handleDeepLink stores it afresh. No transfer account id is carried
     * over.
     */
    public void handleStoredDeepLink(IFSActivityController iFSActivityController) {
        if (hasStoredDeepLink()) {
            handleDeepLink(iFSActivityController, Uri.parse(MarketingUtils.getStoredDeepLink().getUrl()), "");
        }
    }

    public boolean hasStoredDeepLink() {
        return MarketingUtils.isDeepLinkRecent();
    }

    public boolean hostMatches(String host, Uri uri) {
        return host.equals(uri.getHost());
    }

    public final void openLogin(IFSActivityController iFSActivityController) {
        iFSActivityController.startActivity(new Intent(iFSActivityController, LoginActivity.class));
    }

    /**
     * Treats the host as the feature name and returns false when nothing resolves, letting
     * handleDeepLink fall back to the dialog or login flow. For an ordinary host, both a feature
     * item and a static-item entry must exist. The "selectAdditionalFundingAccount" host instead
     * targets ACCOUNTS, but only for a logged-in user.
     */
    public final boolean handleNavigationItem(IFSActivityController iFSActivityController, Uri uri, String transferAccountId) {
        String host = uri.getHost();
        Item item = null;
        boolean showSpeedBump = false;

        boolean equals = "selectAdditionalFundingAccount".equals(host);
        if (equals) {
            // Demo mode is switched on before the login check, so it stays on even when this
            // method then returns false.
            SessionState.getInstance().setDemoMode(true);
            if (SessionState.getInstance().isLoggedIn())
                item = NavigationManager.instance.findItemById(StaticNavigationItem.ACCOUNTS.getId());
        } else
            item = NavigationManager.instance.findItemForFeature(host);

        if (item == null) {
            return false;
        }

        NavigationManager instance = NavigationManager.instance;
        // The static-item map is keyed by the lowercased host, whereas findItemForFeature received
        // the host unchanged.
        StaticNavigationItem staticItem = instance.getStaticItemsById().get(host.toLowerCase());
        if (!equals && staticItem == null) {
            return false;
        }

        // Tracking runs only after both lookups succeed, and item is non-null here, so
        // trackDeepLink always records the plain destination on this path.
        trackDeepLink(iFSActivityController, host, uri, item);
        // The special funding-account route never asks for a speed bump.
        if (!equals) {
            if (instance.hasSpeedBump(item)) {
                showSpeedBump = true;
            }
        }

        // This is the only route that forwards transferAccountId into the request.
        instance.navigate(new NavigationRequest.Builder(iFSActivityController).setTargetItem(item).setShouldShowSpeedBump(showSpeedBump).setShouldFinishCurrentActivity(true).setFeatureId(Utils.getCurrentRoute()).setTransferAccountId(transferAccountId).build());
        return true;
    }

    public void handleDeepLink(IFSActivityController iFSActivityController, Uri uri, String transferAccountId) {
        // Dispatch order: an "sso" host goes to navigateToSsoItem, a "public" or "app" host to
        // navigateToItemByPath, and anything else to handleNavigationItem. The block runs when the
        // chosen handler returns false.
        if (!hostMatches(ssoHost, uri) ? !hostMatches(publicHost, uri) && !hostMatches(appHost, uri) ? !handleNavigationItem(iFSActivityController, uri, transferAccountId) : !navigateToItemByPath(iFSActivityController, uri) : !navigateToSsoItem(iFSActivityController, uri)) {
            if (SessionState.getInstance().isLoggedIn()) {
                String resourceString = Utils.getResourceString(R.string.AlertTitle_Sorry);
                DeeplinkDialogEvent deeplinkDialogEvent = null;
                // Only a DeepLinkActivity gets a DeeplinkDialogEvent attached to the dialog; other
                // controllers pass null.
                if (iFSActivityController instanceof DeepLinkActivity) {
                    deeplinkDialogEvent = new DeeplinkDialogEvent();
                }
                Utils.showConfirmationDialog(iFSActivityController, resourceString, QuickLinkUtils.getExpiredLinkErrorMessage2(), deeplinkDialogEvent);
            } else {
                // The link is saved with the current time before login opens, giving
                // handleStoredDeepLink a 300-second window to replay it.
                storeDeepLink(uri);
                openLogin(iFSActivityController);
            }
        }
    }

    /**
     * Same request shape as navigateToItemByPath, but the caller supplies the feature name and no
     * analytics are logged.
     */
    public boolean navigateToItem(IFSActivityController iFSActivityController, String itemName) {
        NavigationManager instance = NavigationManager.instance;
        Item findItemForFeature = instance.findItemForFeature(itemName);
        if (findItemForFeature == null) {
            return false;
        }
        instance.navigate(new NavigationRequest.Builder(iFSActivityController).setTargetItem(findItemForFeature).setShouldShowSpeedBump(instance.hasSpeedBump(findItemForFeature)).setShouldFinishCurrentActivity(true).setFeatureId(Utils.getCurrentRoute()).build());
        return true;
    }

    /**
     * Uses the URI path rather than the host as the feature name and logs no analytics.
     */
    public final boolean navigateToItemByPath(IFSActivityController iFSActivityController, Uri uri) {
        NavigationManager instance = NavigationManager.instance;
        Item findItemForFeature = instance.findItemForFeature(getPathName(uri));
        if (findItemForFeature == null) {
            return false;
        }
        instance.navigate(new NavigationRequest.Builder(iFSActivityController).setTargetItem(findItemForFeature).setShouldShowSpeedBump(instance.hasSpeedBump(findItemForFeature)).setShouldFinishCurrentActivity(true).setFeatureId(Utils.getCurrentRoute()).build());
        return true;
    }

    /**
     * Logs analytics before the lookup, so an SSO link that fails to resolve is still recorded.
     * The analytics call uses findItemById, while navigation uses findItemForFeature, so the
     * recorded label and the navigation outcome come from different lookups.
     */
    public final boolean navigateToSsoItem(IFSActivityController iFSActivityController, Uri uri) {
        String pathName = getPathName(uri);
        trackSsoDeepLink(iFSActivityController, pathName, uri);
        NavigationManager instance = NavigationManager.instance;
        Item findItemForFeature = instance.findItemForFeature(pathName);
        if (findItemForFeature == null) {
            return false;
        }
        instance.navigate(new NavigationRequest.Builder(iFSActivityController).setTargetItem(findItemForFeature).setShouldShowSpeedBump(instance.hasSpeedBump(findItemForFeature)).setShouldFinishCurrentActivity(true).setFeatureId(Utils.getCurrentRoute()).build());
        return true;
    }

    /**
     * Writes to a single Prefs key, so each new stored link replaces the previous one.
     */
    public final void storeDeepLink(Uri uri) {
        MarketingUtils.saveDeepLink(new StoredDeepLink(uri.toString(), System.currentTimeMillis()));
    }

    /**
     * The destination entry is the raw name when an item exists, and otherwise the not-available
     * template filled with that name. The tracker is initialized on every call before logging.
     */
    public final void trackDeepLink(Context context, String destination, Uri uri, Item item) {
        Hashtable<String, Object> queryParams = getQueryParams(uri);
        if (item != null) {
            queryParams.put(IfsAppParameter.DESTINATION.getValue(), destination);
        } else {
            queryParams.put(IfsAppParameter.DESTINATION.getValue(), IfsAppParameter.DESTINATION_BASE_NOT_AVAILABLE.fillPlaceholders(destination));
        }
        AnalyticsTracker.initialize(context);
        AnalyticsTracker.logPageTitleWithParams(IfsAppState.TRACK_QUICK_LINK, queryParams);
    }

    /**
     * The destination is the SSO template filled with the path and the item's label when
     * findItemById finds it, and otherwise the SSO not-available template.
     */
    public final void trackSsoDeepLink(Context context, String destination, Uri uri) {
        Hashtable<String, Object> queryParams = getQueryParams(uri);
        Item findItemById = NavigationManager.instance.findItemById(destination);
        if (findItemById != null) {
            queryParams.put(IfsAppParameter.DESTINATION.getValue(), IfsAppParameter.DESTINATION_SSO_VALUE.fillPlaceholders(destination, findItemById.fetchLabel()));
        } else {
            queryParams.put(IfsAppParameter.DESTINATION.getValue(), IfsAppParameter.DESTINATION_SSO_NOT_AVAILABLE.fillPlaceholders(destination));
        }
        AnalyticsTracker.initialize(context);
        AnalyticsTracker.logPageTitleWithParams(IfsAppState.TRACK_QUICK_LINK, queryParams);
    }
}
