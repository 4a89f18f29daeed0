/*
 * Builds the request for the secure configuration and chooses between two endpoints by a flag
 * fixed at construction. When the flag is set, getURL targets a fixed resource path and marks the
 * request as epoxy. getRequestHeaders then adds the epoxy login headers on top of the inherited
 * ones. The shown code sets that mark only inside getURL, so for a flagged request getURL must run
 * before getRequestHeaders to get those headers.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.epoxylogin.BiometricUtils;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.AppIdentity;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import parsers.JsonResponseParser;
import configparsers.SecureConfigResponseParser;
import app.session.SessionState;

import java.net.UnknownHostException;
import java.util.Map;

public class SecureConfigRequest extends GatewayServiceRequest {

    /**
     * Fixed per instance; the no-arg constructor takes it from Utils.isBmaEnabled().
     */
    private final boolean bmaEnabled;

    public SecureConfigRequest() {
        this(Utils.isBmaEnabled());
    }

    public SecureConfigRequest(boolean bmaEnabled) {

        setMethodType(2);
        setContentType("application/json");
        this.bmaEnabled = bmaEnabled;

    }

    @Override
    public String getURL() {
        // Uses the configured institution id and the session's selected account guid; the overload
        // lets callers pass their own values.
        return getURL(Utils.getResourceString(R.string.fiid), SessionState.getInstance().getSelectedAccountGuid());
    }

    public String getURL(String fiid, String customerId) {

        String requestUrl;
        if (bmaEnabled) {
            requestUrl = Utils.getResourceString(R.string.secure_config_epoxy);
            setEpoxyRequest(true);
        } else {
            // Only the non-flagged path uses fiid and customerId; the flagged path ignores both.
            requestUrl = Utils.getFormattedString(R.string.secure_config_url_v3, fiid, customerId);
        }
        return mStrBaseUrl + requestUrl;
    }

    public void addHeadersForEpoxyLoginAPI(Map<String, String> headers) {
        // Drops the tid header from the inherited set, then adds institution, transaction, app and
        // session identifiers; transactionId gets a fresh UUID on every call.
        headers.remove(Utils.getResourceString(R.string.intuit_tid));
        headers.put("institutionId", Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)));
        headers.put(Utils.getResourceString(R.string.transactionId), Utils.generateUuid());
        headers.put(Utils.getResourceString(R.string.callingAppId), AppIdentity.getAppTypeName());
        headers.put("appId", AppIdentity.getAppTypeName());
        headers.put(Utils.getResourceString(R.string.sessionId), SessionState.getInstance().getCurrentScreen());
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {

        Map<String, String> headers = super.getRequestHeaders();
        headers.put(Utils.getResourceString(R.string.accept), "application/json");

        //adding alternate auth id for bma clients
        headers.put(Utils.getResourceString(R.string.alternate_credentials_id), BiometricUtils.getAlternateCredentialValue());

        if (isEpoxyRequest()) {
            addHeadersForEpoxyLoginAPI(headers);
        }

        return headers;
    }

    @Override
    public JsonResponseParser getResponseHandler(String responseCode) {

        return new SecureConfigResponseParser();
    }

}
