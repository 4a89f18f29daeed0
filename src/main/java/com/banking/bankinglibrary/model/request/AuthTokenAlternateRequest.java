/*
 * Requests an auth token for an alternate login. The body is the serialized
 * AuthTokenAlternateInfoObj. The headers start from the base set with the state-handle header
 * removed. When fingerprint is the preferred login, they also carry the profile key from the
 * fingerprint vault, along with the same QuickLinks and call-sign headers used by the access-token
 * request. Every response goes to AccessTokenJsonParser, with no check of the session pending
 * flag.
 */
package com.banking.bankinglibrary.model.request;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.callsign.CallSignHelper;
import com.banking.bankinglibrary.model.request.beans.AuthTokenAlternateInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.LabeledTimestamp;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.QuickLinkUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.auth.keys.PreferenceKeysKt;
import app.login.FingerprintVault;
import app.login.VaultManager;
import app.login.VaultStore;
import app.network.parsers.AccessTokenJsonParser;
import parsers.JsonResponseParser;

import java.net.UnknownHostException;
import java.util.Map;

/**
 * A network request to retrieve an auth token for an alternate login.
 */
public class AuthTokenAlternateRequest extends MFABaseRequest {

    /**
     * Constructor.
     */
    public AuthTokenAlternateRequest() {
        setMethodType(1);
    }

    @Override
    public String getRequestBody() throws Exception {
        // mBaseInfoObj must be an AuthTokenAlternateInfoObj.
        AuthTokenAlternateInfoObj myInfoObj = (AuthTokenAlternateInfoObj) mBaseInfoObj;

        return serialize(myInfoObj);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        Map<String, String> headers = super.getRequestHeaders();
        String headerName = Utils.getResourceString(R.string.intuit_ifs_statehandle);

        // Drops the state-handle header from the base set; removing an absent key leaves the map
        // unchanged.
        headers.remove(headerName);

        // Fingerprint login passes the consumer key from the fingerprint vault
        if (Prefs.getString(PreferenceKeysKt.getDefaultPreferredLoginKey()).equals("fingerprint_login")) {
            VaultStore fingerprintVault = VaultManager.getVault(FingerprintVault.class);
            String profileKey = fingerprintVault.getValue(PreferenceKeysKt.getDefaultProfileKey());

            // The header name is a literal, and its value is the default profile key read from the
            // fingerprint vault.
            headers.put("di_consumerkey", profileKey);
        }

        // QuickLinks resources
        if (QuickLinkUtils.hasRecentUnauthorisedLink()) {
            // Same QuickLinks landing-page and app-id headers as the access-token request.
            LabeledTimestamp unauthorisedLink = QuickLinkUtils.loadLastUnauthorisedLink();
            headers.put(Utils.getResourceString(R.string.gl_landing_page), unauthorisedLink.getLabel());
            headers.put(Utils.getResourceString(R.string.gl_appid), "CMA");
        }

        // Call Sign
        CallSignHelper csi = CallSignHelper.INSTANCE;
        // Both an active call sign and a non-empty journey id are needed.
        if (csi.isActive() && !TextUtils.isEmpty(csi.getJourneyId())) {
            headers.put(Utils.getResourceString(R.string.ad_journey_id), csi.getJourneyId());
        }

        return headers;
    }

    @Override
    public JsonResponseParser getResponseHandler(String inResponse) {
        // A single parser covers every response, unlike AccessTokenRequest, which switches on the
        // pending flag.
        JsonResponseParser responseHandler = new AccessTokenJsonParser();

        return responseHandler;
    }

    @Override
    public String getURL() {
        // Uses the retrieve_auth_token_v5 path with the normalized fiid.
        String uRL = mStrBaseUrl + Utils.getFormattedString(R.string.retrieve_auth_token_v5,
                Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)));

        // Logs the full URL under the tag "AuthTokenRequest".
        Utils.logMessage("AuthTokenRequest", uRL);

        return uRL;
    }
}
