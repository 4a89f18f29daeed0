/*
 * Drives a home-screen balance widget. onUpdate checks connectivity, configuration and the user's
 * quick-balance switch, then either paints a message or shows a loading state and posts a message
 * to WidgetUpdateHandler, which runs BalanceWidgetAccountsCommand. The command's callbacks cache
 * the returned accounts in SessionState and repaint through updateWidgetViews, whose integer state
 * picks the layout: 0 loading, 1 account list, 2 error, 3 prompt to open the app. The refresh
 * action, screen-on and user-present broadcasts clear the cached container and rerun onUpdate
 * through refreshWidgets, and the list rows come from QuickBalanceWidgetService through a
 * per-widget service intent.
 */
package com.banking.bankinglibrary.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import app.branding.theme.ThemeColors;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.SplashActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.datacontainer.BalanceWidgetAccountDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BalanceWidgetAccountsCommand;
import com.banking.bankinglibrary.utils.BalanceWidgetAccountErrorCode;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.Command;
import com.banking.core.models.response.ErrorResponse;

import java.util.Date;

import app.analytics.AnalyticsTracker;
import app.session.SessionState;
import network.NetworkChecker;
import com.banking.apigeeconnectionmodule.api.RequestIdentifiers;
import config.ConfigLoader;

public class QuickBalanceWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Offline devices stop here with the error state (2) and the network message, and no fetch
        // is started.
        if (!NetworkChecker.isConnected(context)) {
            updateWidgetViews(context, 2, appWidgetIds, Utils.getResourceString(R.string.AlertMessage_NetworkErrorInternet));
            return;
        }

        FISpecificConfiguration fiConfig = ConfigLoader.getConfig(FISpecificConfiguration.class);
        // A missing FI configuration also ends in the error state, since the widget-enabled flag
        // below is read from it.
        if (fiConfig == null) {
            updateWidgetViews(context, 2, appWidgetIds, Utils.getResourceString(R.string.generic_error_message_application));
            return;
        }

        // Both the FI configuration flag and the helper's config check must hold; otherwise the
        // widget shows the disabled message in the error state.
        if (fiConfig.getQuickBalance().getQuickBalanceWidget().isEnabled() &&
                QuickBalanceHelper.getInstance().isQuickBalanceEnabledByConfig()) {
            // The user's own quick-balance switch, off by default, chooses between fetching
            // (loading state 0, refresh button swapped for its disabled form) and state 3, which
            // shows the go-to-app prompt with the enable message.
            if (Prefs.getBooleanOrDefault("is_quickbalance_on", false)) {
                updateWidgetViews(context, 0, appWidgetIds, Utils.getResourceString(R.string.qb_widget_loading));
                // A new handler for each update carries the context and ids into the command
                // callbacks; sending message 1 queues the fetch on the current thread's looper
                // instead of running it inside onUpdate.
                WidgetUpdateHandler handler = new WidgetUpdateHandler(context, appWidgetIds);
                handler.sendMessage(handler.obtainMessage(1));
            } else {
                updateWidgetViews(context, 3, appWidgetIds, Utils.getResourceString(R.string.qb_widget_enable_message));
            }
        } else {
            updateWidgetViews(context, 2, appWidgetIds, Utils.getResourceString(R.string.qb_widget_disabled_message));
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // Runs when the first instance of this widget is placed and records the feature as known
        // under this key.
        Utils.markFeatureKnown("quick_balance_widget_feature");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // Dropping the cached container means the next screen-on or user-present broadcast finds
        // nothing cached and reloads.
        clearCachedAccountData();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts to onUpdate, onEnabled and
        // onDeleted; the branches below handle the extra actions.
        super.onReceive(context, intent);

        // This action comes from the refresh button wired in updateWidgetViews and forces a
        // refetch by clearing the cache first.
        if ("com.banking.bankinglibrary.widget.action.UPDATE".equals(intent.getAction())) {
            // Manually update the widget
            clearCachedAccountData();
            refreshWidgets(context);
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) || Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // Update the widget based on refresh times
            BalanceWidgetAccountDataContainer cachedAccounts = (BalanceWidgetAccountDataContainer) SessionState.getInstance().getDataContainer(BalanceWidgetAccountDataContainer.class.getName());

            // Screen-on and unlock reload only when nothing is cached or the last successful paint
            // is old enough. For example, if minutesBetweenMillis reports 45 against a
            // widget_refresh_time of 30, then 45 >= 30 and the widgets reload; at 10 they are left
            // as they are. The resource string must parse as an integer or parseInt throws.
            if ((cachedAccounts == null) ||
                    (DateTimeUtils.minutesBetweenMillis(System.currentTimeMillis(), Prefs.getLong("widgetLastUpdatedTime")) >= Integer.parseInt(Utils.getResourceString(R.string.widget_refresh_time)))) {
                clearCachedAccountData();
                refreshWidgets(context);
            }
        }
    }

    // Update widgets with new state based on Command return after attempts to get account data.
    public static void updateWidgetsWithState(Context context, int state, int[] appWidgetIds, String errorMessage) {
        updateWidgetViews(context, state, appWidgetIds, errorMessage);
    }

    // Convert returned BalanceWidgetAccountErrorCodes to string for displaying in app widget
    public static String getErrorMessage(Integer errorCode) {
        return resolveErrorMessage(errorCode);
    }

    /**
     * Starts from the generic application error and replaces it only for ENABLE_QUICK_BALANCE and
     * UNABLE_TO_LOAD_QUICK_BALANCE. A null code, a code Lookup cannot map, or any other mapped
     * code keeps the generic text.
     */
    public static String resolveErrorMessage(Integer errorCode) {
        String message = Utils.getResourceString(R.string.generic_error_message_application);

        if (errorCode == null) {
            return message;
        }

        BalanceWidgetAccountErrorCode code = BalanceWidgetAccountErrorCode.Lookup.fromCode(errorCode);
        if (code == null) {
            return message;
        }

        switch (code) {
            case ENABLE_QUICK_BALANCE:
                message = Utils.getResourceString(R.string.qb_enable_quick_balance);
                break;
            case UNABLE_TO_LOAD_QUICK_BALANCE:
                message = Utils.getResourceString(R.string.quick_balance_error_message);
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * Builds a launcher-style intent aimed explicitly at SplashActivity. It is used for the
     * go-to-app button, for the empty area in the no-accounts case and as the template for
     * list-item clicks.
     */
    public static PendingIntent getLaunchPendingIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(context.getPackageName(), SplashActivity.class.getName()));

        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Targets this provider class explicitly, so the broadcast arrives in onReceive carrying the
     * given action.
     */
    public static PendingIntent getBroadcastPendingIntent(Context context, String action) {
        Intent intent = new Intent(context, QuickBalanceWidgetProvider.class);
        intent.setAction(action);

        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    public static Intent createServiceIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, QuickBalanceWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Encoding the intent, widget id extra included, into its data URI makes the intents for
        // different ids unequal under Intent.filterEquals, which ignores extras; without it, the
        // system would treat every widget's service intent as the same one.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        return intent;
    }

    /**
     * Builds one RemoteViews and applies it to every id. Common setup (the empty-view link, the
     * theme colour and the refresh click) comes first. State 1 binds and pushes the list and
     * returns, states 0, 2 and 3 fall through to the message layout, and any other state returns
     * without updating anything.
     */
    public static void updateWidgetViews(Context context, int state, int[] appWidgetIds, String errorMessage) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.quick_balance_widget_layout);

        // The collection view shows quick_balance_widget_empty whenever its adapter has no items.
        views.setEmptyView(R.id.quick_balance_content, R.id.quick_balance_widget_empty);
        views.setInt(R.id.qb_widget_image_view, "setBackgroundColor", ThemeColors.getPrimaryColor());

        // Refresh button sends the update broadcast back to this provider
        views.setOnClickPendingIntent(R.id.qb_widget_refresh, getBroadcastPendingIntent(context, "com.banking.bankinglibrary.widget.action.UPDATE"));

        switch(state) {
            case 0:
                break;
            case 1:
                views.setViewVisibility(R.id.quick_balance_widget_empty,View.GONE);
                views.setViewVisibility(R.id.quick_balance_content, View.VISIBLE);

                // The timestamp is written only here, on a successful paint, and read back both
                // for the label and by the refresh-age check in onReceive.
                Prefs.putLong("widgetLastUpdatedTime", System.currentTimeMillis());
                String lastUpdated = DateTimeUtils.formatDateWithPattern(new Date(Prefs.getLong("widgetLastUpdatedTime")), "MM/dd/yyyy hh:mm aa");

                // Each widget gets its own service intent and so its own adapter. Calling
                // notifyAppWidgetViewDataChanged after updateAppWidget makes an already bound list
                // reload its data.
                for (int appWidgetId : appWidgetIds) {
                    Intent newServiceIntent = createServiceIntent(context, appWidgetId);
                    int widgetListId = R.id.quick_balance_widget_list;
                    views.setRemoteAdapter(widgetListId, newServiceIntent);
                    views.setPendingIntentTemplate(widgetListId, getLaunchPendingIntent(context));

                    views.setViewVisibility(R.id.qb_widget_last_updated, View.VISIBLE);
                    views.setTextViewText(R.id.qb_widget_last_updated, Utils.getFormattedString(R.string.qb_widget_last_updated, lastUpdated));

                    views.setViewVisibility(R.id.qb_widget_refresh, View.VISIBLE);
                    views.setViewVisibility(R.id.qb_widget_refresh_disabled, View.GONE);

                    appWidgetManager.updateAppWidget(appWidgetId, views);
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, widgetListId);
                }

                // Success is logged and the method returns, skipping the message-layout code below
                // that would hide the list.
                AnalyticsTracker.initialize(context);
                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_WIDGET_LOAD_SUCCESS);
                return;
            case 2:
                // Only the error state logs a load failure; states 0 and 3 log nothing.
                AnalyticsTracker.initialize(context);
                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_WIDGET_LOAD_FAILURE);

                views.setViewVisibility(R.id.qb_widget_refresh, View.VISIBLE);
                views.setViewVisibility(R.id.qb_widget_refresh_disabled, View.GONE);
                break;
            case 3:
                break;
            default:
                return;
        }
        // The value 0 here is View.VISIBLE, so the message area replaces the list.
        views.setViewVisibility(R.id.quick_balance_widget_empty, 0);
        views.setViewVisibility(R.id.quick_balance_content, View.GONE);
        views.setTextViewText(R.id.qb_widget_message, errorMessage);

        // Hide refresh button while the widget is loading
        views.setViewVisibility(R.id.qb_widget_refresh, state == 0 ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.qb_widget_refresh_disabled, state == 0 ? View.VISIBLE : View.GONE);

        // Configures widget prompt to go to application
        views.setViewVisibility(R.id.qb_widget_go_to_app, state == 3 ? View.VISIBLE : View.GONE);
        views.setInt(R.id.qb_widget_go_to_app, "setBackgroundColor", ThemeColors.getPrimaryColor());

        // Compared by content with the resource string. On a match the whole empty area opens
        // the app; otherwise only the go-to-app button does.
        if (Utils.getResourceString(R.string.qb_no_accounts_message).equals(errorMessage)) {
            views.setOnClickPendingIntent(R.id.quick_balance_widget_empty, getLaunchPendingIntent(context));
        } else {
            views.setOnClickPendingIntent(R.id.qb_widget_go_to_app, getLaunchPendingIntent(context));
        }

        // Update all widgets
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Removes the container under its class name, the key onReceive uses to look up the cached
     * accounts.
     */
    public final void clearCachedAccountData() {
        SessionState.getInstance().removeDataContainer(BalanceWidgetAccountDataContainer.class.getName());
    }

    /**
     * Finds every placed instance of this provider and runs the full onUpdate checks on them; with
     * none placed, it does nothing.
     */
    public final void refreshWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName provider = new ComponentName(context, QuickBalanceWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(provider);

        if (appWidgetIds != null && appWidgetIds.length > 0) {
            onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }

    /**
     * Links the Handler message queue to the accounts command. The message from onUpdate starts
     * the fetch, and the listener callbacks repaint the widget ids captured at construction.
     */
    public static class WidgetUpdateHandler extends Handler implements BalanceWidgetAccountsCommand.GetAccountsWidgetCommandListener {
        public final Context context;
        public final int[] appWidgetIds;
        public final RequestIdentifiers metrics;

        public WidgetUpdateHandler(Context context, int[] appWidgetIds) {
            this.context = context;
            this.appWidgetIds = appWidgetIds;

            // Builds a request identifier from the local IP address and two freshly generated
            // UUIDs.
            metrics = new RequestIdentifiers(Utils.getLocalIpAddress(), Utils.generateUuid(),
                    Utils.generateUuid());
            QuickBalanceHelper.getInstance().getApigeeMode();
        }

        /**
         * An exception thrown while building or executing the command is only logged, and no state
         * is painted, so the widgets keep the loading view until a later refresh.
         */
        public final void fetchAccounts() {
            try {
                Command command = new BalanceWidgetAccountsCommand(Utils.getAppContext(), this);
                SessionState.getInstance().setAccountIndex(1107);
                command.execute();
            } catch (Exception e) {
                Utils.logMessage("QuickBalanceWidgetProvider", "Failed to get account data");
            }
        }

        public void showAccounts() {
            updateWidgetsWithState(context, 1, appWidgetIds, null);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message code 1 starts a fetch; other codes are ignored.
            if (msg.what == 1) {
                fetchAccounts();
            }
        }

        @Override
        public void onGetAccountsWidgetFailure(ErrorResponse errorResponse) {
            // The code goes through resolveErrorMessage, so a null or unmapped code shows the
            // generic error text.
            Integer errorCode = errorResponse.getCode();
            updateWidgetsWithState(context, 2, appWidgetIds, QuickBalanceWidgetProvider.getErrorMessage(errorCode));
        }

        @Override
        public void onGetAccountsWidgetSuccess(BalanceWidgetAccountDataContainer accountData) {
            // A null container and an empty account list both end in the error state, with
            // different texts. The no-accounts text is the one that makes updateWidgetViews attach
            // the app launch to the whole empty area. Only a non-empty result is stored in
            // SessionState, before showAccounts paints the list.
            if (accountData == null) {
                updateWidgetsWithState(context, 2, appWidgetIds, Utils.getResourceString(R.string.quick_balance_error_message));
            }
            else if (accountData.getWidgetAccounts().isEmpty()) {
                updateWidgetsWithState(context, 2, appWidgetIds, Utils.getResourceString(R.string.qb_no_accounts_message));
            }
            else {
                SessionState.getInstance().putDataContainer(accountData);
                showAccounts();
            }
        }
    }
}
