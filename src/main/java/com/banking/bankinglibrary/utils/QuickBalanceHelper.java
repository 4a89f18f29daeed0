/*
 * Manages quick balance for the enabled account, whose guid is stored under qb_enabled_id: feature
 * flags from the FI configuration and boolean resources, status texts from preferences and the
 * session, and three network calls through ApigeeConnection. fetchOAuthToken stores a token under
 * qb_oauth_token, which requestBalanceUpdate and fetchCompleteAccounts then send, so the token
 * must be fetched first. Results of the two account calls go to a one-shot listener if one is
 * registered. Otherwise they are parked in pendingError or pendingBalanceResult until
 * deliverPendingError or deliverPendingBalances picks them up. Token results reach resultListener
 * as 0 or 1.
 */
package com.banking.bankinglibrary.utils;

import android.content.Context;

import com.banking.apigeeconnectionmodule.api.AccountsCallback;
import com.banking.apigeeconnectionmodule.api.ApigeeConnection;
import com.banking.apigeeconnectionmodule.api.RequestCallback;
import com.banking.apigeeconnectionmodule.api.TokenCallback;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.QuickBalanceAccountOrder;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.ApigeeConfiguration;
import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer;
import com.google.gson.Gson;

import apigee.ApigeeConnectionFactory;
import config.ConfigLoader;
import config.ConfigProvider;
import di.com.commonmodule.datacontainers.WearBalance;
import app.auth.keys.PreferenceKeysKt;
import oauth.signing.OAuthUtil;
import com.banking.apigeeconnectionmodule.api.RequestIdentifiers;
import app.session.SessionState;
import app.login.VaultManager;
import app.login.VaultStore;
import app.login.VaultUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class QuickBalanceHelper {
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls share
     * one object.
     */
    public static QuickBalanceHelper instance;

    public static synchronized QuickBalanceHelper getInstance() {
        if (instance == null) {
            instance = new QuickBalanceHelper();
        }
        return instance;
    }

    /**
     * Receives the outcome of a sort-order update, with ErrorType.SUCCESS standing for success.
     */
    public interface ErrorListener {
        void onError(ApigeeConnection.ErrorType errorType);
    }

    public interface BalanceListener {
        void onBalances(ApigeeConnection.ErrorType errorType, List<WearBalance> balances);
    }

    /**
     * Receives 0 when a token was obtained and stored, and 1 when the token request failed.
     */
    public interface ResultListener {
        void onResult(int errorType);
    }

    /**
     * One-shot: a callback copies it to a local and clears the field before calling it, so each
     * registered listener hears at most one result. A listener registered during that call is not
     * wiped afterwards.
     */
    public QuickBalanceHelper.ErrorListener errorListener;
    public QuickBalanceHelper.BalanceListener balanceListener;
    public ResultListener resultListener;
    
    /**
     * Holds the outcome of a sort-order update that arrived while no errorListener was set;
     * requestBalanceUpdate resets it and deliverPendingError consumes it.
     */
    public PendingError pendingError;
    public class PendingError {
        public ApigeeConnection.ErrorType errorType;
    }

    /**
     * Balance counterpart of pendingError: reset by fetchCompleteAccounts and consumed by
     * deliverPendingBalances.
     */
    public BalanceResult pendingBalanceResult;
    public class BalanceResult {
        public List<WearBalance> balances;
        public ApigeeConnection.ErrorType errorType;
    }


    // region [API calls]

    public class OperationCallback implements RequestCallback {
        /**
         * Success is reported through the same ErrorListener path as failure, carrying
         * ErrorType.SUCCESS, or parked as a pending result when nobody is listening.
         */
        @Override
        public void onSuccess() {
            if (errorListener != null) {
                ErrorListener listener = errorListener;
                errorListener = null;
                listener.onError(ApigeeConnection.ErrorType.SUCCESS);
            } else {
                pendingError = new PendingError();
                pendingError.errorType = ApigeeConnection.ErrorType.SUCCESS;
            }
        }

        @Override
        public void onFailure(ApigeeConnection.ErrorType errorType) {
            if (errorListener != null) {
                ErrorListener listener = errorListener;
                errorListener = null;
                listener.onError(errorType);
            } else {
                pendingError = new PendingError();
                pendingError.errorType = errorType;
            }
        }
    }

    /**
     * Same hand-off as OperationCallback, for the complete-accounts request; the balances travel
     * with the error type.
     */
    public class BalanceCallback implements AccountsCallback {
        @Override
        public void onSuccess(ArrayList<WearBalance> balances) {
            if (balanceListener != null) {
                BalanceListener listener = balanceListener;
                balanceListener = null;
                listener.onBalances(ApigeeConnection.ErrorType.SUCCESS, balances);
            } else {
                pendingBalanceResult = new BalanceResult();
                pendingBalanceResult.balances = balances;
                pendingBalanceResult.errorType = ApigeeConnection.ErrorType.SUCCESS;
            }
        }

        @Override
        public void onFailure(ApigeeConnection.ErrorType errorType) {
            if (balanceListener != null) {
                BalanceListener listener = balanceListener;
                balanceListener = null;
                // A failure passes null balances, so listeners must check the error type before
                // using the list.
                listener.onBalances(errorType, null);
            } else {
                pendingBalanceResult = new BalanceResult();
                pendingBalanceResult.balances = null;
                pendingBalanceResult.errorType = errorType;
            }
        }
    }

    /**
     * Unlike the account listeners, resultListener is not cleared here, so it hears every token
     * result until it is replaced. The network status is set to 0 on success and -1 on failure
     * before the listener runs.
     */
    public TokenCallback oauthCallback = new TokenCallback() {
        @Override
        public void onFailure(ApigeeConnection.ErrorType errorType) {
            SessionState.getInstance().setNetworkStatus(-1);
            if (resultListener != null) {
                resultListener.onResult(1);
            }
        }

        @Override
        public void onSuccess(String token) {
            AppPreferences.putString("qb_oauth_token", token);
            SessionState.getInstance().setNetworkStatus(0);
            if (resultListener != null) {
                resultListener.onResult(0);
            }
        }
    };

    // endregion

    // region [getters]
    public String getApigeeMode()
    {
        // A missing enabled id reads as an empty string; demo mode is chosen only when the stored
        // id equals the demo-user guid resource.
        String enabledID = AppPreferences.getStringOrDefault("qb_enabled_id", "");
        if (Utils.getResourceString(R.string.demo_user_quick_balance_guid).equals(enabledID)) {
            return "DEMO_MODE";
        }
        return "REGULAR_MODE";
    }

    public boolean isQuickBalanceEnabled() {
        FISpecificConfiguration config = ConfigLoader.getConfiguration(FISpecificConfiguration.class);
        // Returns false when the FI configuration cannot be loaded.
        return (config != null) ? config.getQuickBalance().isQuickBalanceEnabled() : false;
    }

    // The name most callers use: the FI configuration's flag, unlike the build resource in isQuickBalanceEnabled2.
    public boolean isQuickBalanceEnabledByConfig() {
        return isQuickBalanceEnabled();
    }

    public boolean isQuickBalanceEnabled2()
    {
        boolean ret = false;

        // Any Throwable while reading the resource is logged and gives false, so a missing or
        // unreadable flag counts as disabled.
        try {
            ret = Utils.getBooleanResource(R.bool.qb_enabled);
        }
        catch (Throwable e) {
            Utils.logMessage("QuickBalanceHelper", "isQuickBalanceEnabled exception -" + e.toString());
        }

        return ret;
    }

    public boolean isWidgetEnabled() {
        boolean response = false;

        try {
            // The widget flag is read only when the qb_enabled resource is true; the FI
            // configuration flag is not consulted.
            if (isQuickBalanceEnabled2()) {
                response = Utils.getBooleanResource(R.bool.qb_widget_enabled);
            }
        }
        catch (Throwable e) {
            Utils.logMessage("QuickBalanceHelper", "Failed to get quick balance widget config");
        }
        return response;
    }

    public boolean isWearEnabled() {
        boolean ret = false;

        try {
            // Errors are handled as in isQuickBalanceEnabled2: logged, and the result is false.
            ret = Utils.getBooleanResource(R.bool.wear_enabled);
        }
        catch (Throwable e) {
            Utils.logMessage("QuickBalanceHelper", "isWearEnabled exception -" + e.toString());
        }

        return ret;
    }

    public boolean isTransactionEnabled() {
        FISpecificConfiguration config = ConfigLoader.getConfiguration(FISpecificConfiguration.class);
        // Returns false when the FI configuration cannot be loaded.
        return (config != null) ? config.getQuickBalance().getQuickBalanceTransaction().isTransactionsEnabled() : false;
    }

    public String getQuickBalanceStatusText() {
        String strQBStatus;

        // Logged out, an active quick balance reads as in use because no account can be matched.
        // Logged in, it reads as on only when the selected account is the enabled one, and as in
        // use for any other account. With the preference off, the text is off in both states.
        if(!SessionState.getInstance().isLoggedIn()) {
            if(AppPreferences.getBoolean("is_quickbalance_on")) {
                strQBStatus = Utils.getAppContext().getResources().getString(R.string.qb_in_use);
            } else {
                strQBStatus = Utils.getAppContext().getResources().getString(R.string.qb_off);
            }
        } else {
            if(AppPreferences.getBoolean("is_quickbalance_on")) {
                if(SessionState.getInstance().getSelectedAccountGuid().equals(AppPreferences.getString("qb_enabled_id"))) {
                    strQBStatus = Utils.getAppContext().getResources().getString(R.string.qb_on);
                } else {
                    strQBStatus = Utils.getAppContext().getResources().getString(R.string.qb_in_use);
                }
            } else {
                strQBStatus = Utils.getAppContext().getResources().getString(R.string.qb_off);
            }
        }
        return strQBStatus;
    }

    // Returns the status text of the wear permission
    public String getWearStatusText() {
        // Same three-way result as getQuickBalanceStatusText, driven by the
        // isWearPermissionEnabled flag; ownership is still checked against qb_enabled_id.
        String strWearStatus;

        if(!SessionState.getInstance().isLoggedIn()) {
            if (AppPreferences.getBoolean("isWearPermissionEnabled")) {
                strWearStatus = Utils.getAppContext().getResources().getString(R.string.qb_in_use);
            } else {
                strWearStatus = Utils.getAppContext().getResources().getString(R.string.qb_off);
            }
        } else {
            if (AppPreferences.getBoolean("isWearPermissionEnabled")) {
                if (SessionState.getInstance().getSelectedAccountGuid().equals(AppPreferences.getString("qb_enabled_id"))) {
                    strWearStatus = Utils.getAppContext().getResources().getString(R.string.qb_on);
                } else {
                    strWearStatus = Utils.getAppContext().getResources().getString(R.string.qb_in_use);
                }
            } else {
                strWearStatus = Utils.getAppContext().getResources().getString(R.string.qb_off);
            }
        }
        return strWearStatus;
    }

    public boolean isQuickBalanceOn(){
        // The contains check makes an absent key read as false without reading its value.
        return AppPreferences.contains("is_quickbalance_on")
                && AppPreferences.getBoolean("is_quickbalance_on");
    }

    public boolean isWearPermissionOn() {
        return AppPreferences.contains("isWearPermissionEnabled")
                && AppPreferences.getBoolean("isWearPermissionEnabled");
    }

    public boolean isQuickBalanceActiveForUser()
    {
        // Returns false when no id is stored; otherwise it is true only when the session's
        // selected account is the one that enabled quick balance.
        return AppPreferences.contains("qb_enabled_id")
                && SessionState.getInstance().getSelectedAccountGuid().equals(AppPreferences.getString("qb_enabled_id"));
    }

    public boolean hasEnabledId()
    {
        // True only when an id is stored and is not an empty string.
        return AppPreferences.contains("qb_enabled_id")
                && !AppPreferences.getString("qb_enabled_id").isEmpty();
    }

    // endregion

    // region [actions]
    public void setResultListener(ResultListener listener)
    {
        resultListener = listener;
    }

    /**
     * resultListener is left in place; only the two one-shot account listeners are dropped, so
     * late results become pending instead.
     */
    public void clearListeners() {
        balanceListener = null;
        errorListener = null;
    }

    public void clearEnabledId()
    {
        AppPreferences.remove("qb_enabled_id");
    }
    
    public void saveEnabledId()
    {
        // The saved guid becomes the id used in the request URLs, in token signing and in the
        // ownership checks above.
        AppPreferences.putString("qb_enabled_id", SessionState.getInstance().getSelectedAccountGuid());
    }

    public void saveRegDdState()
    {
        // The reg DD text is written only when it should be displayed; the flag is written in both
        // branches, and an earlier text stays stored when the flag is false.
        if (SessionState.getInstance().shouldDisplayRegDD()) {
            AppPreferences.putString("reg_dd_text", AppSettingsDataContainer.getInstance().getRegDDText());
            AppPreferences.putBoolean("qb_reg_dd_enabled", SessionState.getInstance().shouldDisplayRegDD());
        } else {
            AppPreferences.putBoolean("qb_reg_dd_enabled", SessionState.getInstance().shouldDisplayRegDD());
        }
    }

    /**
     * Returns FAILURE without any request when result is null. Otherwise the returned value comes
     * from setAccountSortOrder, and the outcome arrives later through OperationCallback. If
     * building or sending throws, the error is logged, FAILURE is returned and the listener stays
     * registered.
     */
    public ApigeeConnection.ReturnType requestBalanceUpdate(Context context, List<WearBalance> accounts, ErrorListener result) {

        ApigeeConnection.ReturnType ret = ApigeeConnection.ReturnType.FAILURE;

        if (null != result) {
            // Cleared before the listener is set, so a result left over from an earlier request is
            // never delivered for this one.
            pendingError = null;
            errorListener = result;

            // A new connection is made per request, in the mode chosen by getApigeeMode at that
            // moment.
            ApigeeConnection apiConnection =
                    ApigeeConnectionFactory.create(getApigeeMode(), Utils.getAppContext());
            // Each request carries the local IP address and two freshly generated UUIDs.
            RequestIdentifiers identifiers = new RequestIdentifiers(Utils.getLocalIpAddress(),
                    Utils.generateUuid(), Utils.generateUuid());

            String authToken = AppPreferences.getString("qb_oauth_token");
            // The URL is formatted from the set_sort_order_url template with the institution id
            // and the enabled account id.
            String api_url = Utils.getFormattedString(R.string.set_sort_order_url,
                    Utils.getResourceString(R.string.fiid), AppPreferences.getString("qb_enabled_id"));
            String builder = Utils.buildUrlWithBase(api_url);
            // The body is the accounts list wrapped in a QuickBalanceAccountOrder and serialized
            // by buildAccountsJson.
            String jsonString = buildAccountsJson(accounts);
            OperationCallback callback = new OperationCallback();

            try {
                ret = apiConnection.setAccountSortOrder(context, identifiers, AppIdentity.getAppTypeName(), Utils.getResourceString(R.string.intuit_appid),
                        authToken, builder, Utils.getResourceString(R.string.fiid), AppPreferences.getString("qb_enabled_id"),
                        Utils.getUserAgent(AppConstants.AppType.MOBILE), jsonString, callback);
            } catch(Exception e) {
                Utils.logMessage("QuickBalanceHelper",e.toString());
            }
        }

        return ret;
    }

    /**
     * Follows the same steps as requestBalanceUpdate, but uses the get_complete_accounts_url
     * template, sends no body and reports through BalanceCallback to balanceListener.
     */
    public ApigeeConnection.ReturnType fetchCompleteAccounts(Context context, BalanceListener balanceResult) {
        ApigeeConnection.ReturnType ret = ApigeeConnection.ReturnType.FAILURE;

        if (null != balanceResult) {
            pendingBalanceResult = null;
            balanceListener = balanceResult;

            ApigeeConnection apiConnection = ApigeeConnectionFactory.create(getApigeeMode(), Utils.getAppContext());
            RequestIdentifiers identifiers = new RequestIdentifiers(Utils.getLocalIpAddress(),
                    Utils.generateUuid(), Utils.generateUuid());

            String authToken = AppPreferences.getString("qb_oauth_token");
            String api_url = Utils.getFormattedString(R.string.get_complete_accounts_url,
                    Utils.getResourceString(R.string.fiid),
                    AppPreferences.getString("qb_enabled_id"));
            String builder = Utils.buildUrlWithBase(api_url);
            BalanceCallback callback = new BalanceCallback();

            try {
                ret = apiConnection.getCompleteAccounts(context, identifiers, AppIdentity.getAppTypeName(), authToken, builder,
                        Utils.getResourceString(R.string.fiid), AppPreferences.getString("qb_enabled_id"),
                        Utils.getUserAgent(AppConstants.AppType.MOBILE), callback, true);
            }
            catch(Exception e) {
                Utils.logMessage("QuickBalanceHelper", e.toString());
            }
        }
        return ret;
    }

    // Requests the OAuth token; on success it is stored and used by the account requests
    public synchronized void fetchOAuthToken() {
        // Exceptions are only logged, and resultListener is not notified in that case, so a
        // listener waiting for a token result gets nothing. The method is synchronized on the
        // shared instance.
        try {
            String encodedVal;

            // Get the application token from the user configuration
            ApigeeConfiguration config = ConfigProvider.getConfiguration(ApigeeConfiguration.class);

            // The dynamic quick-balance setting decides which token from the Apigee configuration
            // is sent as the encoded value.
            if (Utils.isDynamicQuickBalanceEnabled()) {
                encodedVal = config.getAuthToken();
            } else {
                encodedVal = config.getApplicationToken();
            }

            RequestIdentifiers identifiers = new RequestIdentifiers(
                    Utils.getLocalIpAddress(),
                    Utils.generateUuid(),
                    Utils.generateUuid()
            );

            // Defaults to null when no account has enabled quick balance; the value is then
            // formatted into the signature URL and passed to the request as it is.
            String enabledID = AppPreferences.getStringOrDefault("qb_enabled_id", null);

            String formattedString = Utils.getFormattedString(R.string.sso_signature_url, Utils.getResourceString(R.string.fiid), enabledID);

            VaultStore vs = VaultManager.getVault(VaultUtils.getLoginClass());
            // The signature combines the default profile key and secret from the login vault with
            // the session's challenge code and security answer, so it needs a login session that
            // has both.
            String signedSSOUrl = OAuthUtil.signRequestWithToken(vs.getValue(PreferenceKeysKt.getDefaultProfileKey()), vs.getValue(PreferenceKeysKt.getDefaultProfileSecret()), SessionState.getInstance().getChallengeCode(), SessionState.getInstance().getSecurityAnswer(), formattedString, 1);

            // The mode comes from Utils.overrideFlag here, not from getApigeeMode as in the
            // account requests.
            ApigeeConnection apigeeConnection = ApigeeConnectionFactory.create(Utils.overrideFlag ?
                            "DEMO_MODE" : "REGULAR_MODE",
                    Utils.getAppContext());

            String api_url = Utils.buildUrlWithBase(Utils.getResourceString(R.string.apigee_oauth2_url));

            // A synchronous FAILURE return is routed through oauthCallback.onFailure with
            // GENERIC_ERROR, so resultListener hears 1 whether the failure is immediate or comes
            // back later.
            if (apigeeConnection.getOAuthToken(Utils.getAppContext(),
                    identifiers,
                    AppIdentity.getAppTypeName(),
                    encodedVal,
                    signedSSOUrl,
                    ApigeeConnection.OAuthScope.CBS,
                    api_url,
                    Utils.getResourceString(R.string.fiid),
                    enabledID,
                    Utils.getUserAgent(AppConstants.AppType.MOBILE),
                    oauthCallback) == ApigeeConnection.ReturnType.FAILURE) {
                oauthCallback.onFailure(ApigeeConnection.ErrorType.GENERIC_ERROR);
            }
        } catch (Exception e){
            Utils.logMessage("QuickBalanceHelper","getAuth2TokenAndURL exception -" + e.toString());
        }
    }

    /**
     * Returns an empty string for null, blank or unparsable input. Otherwise the input is parsed
     * with the yyyy-MM-dd-hh:mm pattern, in which hh is a 12-hour field, and reformatted as a
     * short month and day.
     */
    public String formatDateString(String input) {
        String result = "";

        if (input != null && !input.trim().isEmpty()) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hh:mm", Locale.US);
                Date date = sdf.parse(input);
                result = DateTimeUtils.formatShortMonthDay(date);
            } catch (ParseException ex) {
                Utils.logMessage("QUICK_BALANCE", "Unable to parse : " + result);
            }
        }

        return result;
    }

    // endregion

    // region [helpers]
    public void deliverPendingError(ErrorListener result) {
        // A parked result is delivered at once and cleared, and the listener is not registered.
        // With nothing parked, the listener is registered for the next result. A null listener
        // does nothing.
        if (null != result) {
            if (null == pendingError) {
                errorListener = result;
            } else {
                result.onError(pendingError.errorType);
                pendingError = null;
            }
        }
    }
    
    /**
     * Same hand-off as deliverPendingError, for the parked balance result, whose balances are null
     * after a failure.
     */
    public void deliverPendingBalances(BalanceListener result) {
        if (null != result) {
            if (null == pendingBalanceResult) {
                balanceListener = result;
            } else {
                result.onBalances(pendingBalanceResult.errorType, 
                        pendingBalanceResult.balances);
                pendingBalanceResult = null;
            }
        }
    }

    /**
     * Uses no instance state: it wraps the list in a QuickBalanceAccountOrder and serializes it
     * with a default Gson instance.
     */
    public static String buildAccountsJson(List<WearBalance> accounts) {
        QuickBalanceAccountOrder order = new QuickBalanceAccountOrder();
        order.addAccounts(accounts);
        Gson gsonBuilder = new Gson();
        String ret = gsonBuilder.toJson(order);
        return ret;
    }
    // endregion

}
