/*
 * Builds the gateway logout call with method type 3 and sends responses to LogoutResponseParser.
 * getRequestHeaders starts from the parent's headers and adds to them based on session flags. Its
 * signature is computed from getURL() and getMethodType(), so both must be ready before headers
 * are requested.
 */
package com.banking.bankinglibrary.model.request;

import app.auth.keys.PreferenceKeysKt;
import app.login.VaultManager;
import app.login.VaultStore;
import app.login.VaultUtils;
import parsers.LogoutResponseParser;
import parsers.JsonResponseParser;
import app.session.SessionState;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import oauth.signing.OAuthUtil;

import java.net.UnknownHostException;
import java.util.Map;

public class LogoutRequest extends GatewayServiceRequest {

    /**
     * Sent as the logout reason header when the session's secondary flag is set.
     */
    public static final String SWITCHED_PROFILE="switched_profile";

    public LogoutRequest() {
        super();
        setMethodType(3);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        Map<String,String> requestHeaders = super.getRequestHeaders();
        // The secondary flag wins: when both flags are true, only the reason header is added and
        // nothing is signed.
        if (SessionState.getInstance().getSecondaryFlag()){
            requestHeaders.put(Utils.getResourceString(R.string.logout_reason_header), SWITCHED_PROFILE);
        } else if (SessionState.getInstance().getPendingFlag()) {
            VaultStore vault = VaultManager.getVault(VaultUtils.getLoginClass());
            // Throws only when the vault is closed while the session is logged in; a closed vault
            // with no logged-in session goes on to the signing step.
            if (!vault.isOpen()&&SessionState.getInstance().isLoggedIn()){
                throw new SecureVaultException("Secure Vault Not Open", null);
            }
            // Signs this URL and method type with the vault's linked-profile key and secret and
            // the session's alternate and remembered user ids; the result overwrites any
            // authorization header from the parent.
            String auth = OAuthUtil.signRequestWithToken(
                    vault.getValue(PreferenceKeysKt.getLinkedProfileKey()),
                    vault.getValue(PreferenceKeysKt.getLinkedProfileSecret()),
                    SessionState.getInstance().getAlternateUserId(),
                    SessionState.getInstance().getRememberedUserId(),
                    getURL(),
                    getMethodType());
            requestHeaders.put(Utils.getResourceString(R.string.authorization), auth);

        }
        return requestHeaders;
    }

    public String getURL() {
        String logoutUrl = mStrBaseUrl;
        logoutUrl = logoutUrl + Utils.getFormattedString(R.string.retrieve_access_token, Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)));
        return logoutUrl;
    }


    public JsonResponseParser getResponseHandler(String strResponseBody) {
        return new LogoutResponseParser();
    }
}
