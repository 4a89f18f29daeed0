/*
 * Builds the login request that fetches an access token. getURL appends the retrieve_access_token
 * path, formatted with the normalized fiid, to the base URL. The Authorization header signs the
 * username and password from the AccessTokenInfoObj. While the session's pending flag is set, the
 * linking consumer key and secret from that object are used; otherwise the key and secret come
 * from the login vault. The same flag also chooses the response parser, so signing and parsing
 * follow one branch. getRequestHeaders adds optional QuickLinks, profile-switching and call-sign
 * headers on top of the base headers.
 */
package com.banking.bankinglibrary.model.request;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.callsign.CallSignHelper;
import com.banking.bankinglibrary.model.request.beans.AccessTokenInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.LabeledTimestamp;
import com.banking.bankinglibrary.utils.QuickLinkUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.auth.keys.PreferenceKeysKt;
import app.login.VaultManager;
import app.login.VaultStore;
import app.login.VaultUtils;
import app.network.parsers.AccessTokenJsonParser;
import parsers.JsonResponseParser;
import app.response.parsers.AccessTokenResponseParser;
import app.session.SessionState;
import oauth.signing.OAuthUtil;

import java.net.UnknownHostException;
import java.util.Map;

/**
 * A network request to retrieve an access token.
 */
public class AccessTokenRequest extends MFABaseRequest {

    public AccessTokenRequest() {
        // Method type code passed to the base request; it is also used in the signature below.
        setMethodType(1);
    }

    /**
     * Build the Authorization header string based on mBaseInfoObj.
     *
     * @return the Authorization header value
     */
    public String getAuthorizationHeaderString() throws SecureVaultException, GWSecurityException {
        // mBaseInfoObj must be an AccessTokenInfoObj, or the cast throws.
        AccessTokenInfoObj requestInfoObj = (AccessTokenInfoObj) mBaseInfoObj;

        String consumerKey;
        String consumerSecret;

        // Pending branch: the key and secret come from the info object, so the vault is not
        // opened.
        if (SessionState.getInstance().getPendingFlag()) {
            return OAuthUtil.signLoginRequest(
                    requestInfoObj.getUserName(),
                    requestInfoObj.getPassword(),
                    Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)),
                    requestInfoObj.getLinkingConsumerKey(),
                    requestInfoObj.getLinkingConsumerSecret(),
                    OAuthUtil.getSignatureMethod(),
                    getURL(),
                    getMethodType()
            );
        } else {
            VaultStore myLinkedVault = VaultManager.getVault(VaultUtils.getLoginClass());
            // The vault must already be open; otherwise SecureVaultException propagates and no
            // header is produced.
            if (myLinkedVault.isOpen()) {
                consumerKey = myLinkedVault.getValue(PreferenceKeysKt.getDefaultProfileKey());
                consumerSecret = myLinkedVault.getValue(PreferenceKeysKt.getDefaultProfileSecret());
            } else {
                throw new SecureVaultException("Secure Vault Not Open", null);
            }

            // The URL and method type are passed so the OAuth signature covers the same URL and
            // method the request is sent with.
            return OAuthUtil.signLoginRequest(
                    requestInfoObj.getUserName(),
                    requestInfoObj.getPassword(),
                    Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)),
                    consumerKey,
                    consumerSecret,
                    OAuthUtil.getSignatureMethod(),
                    getURL(),
                    getMethodType()
            );
        }
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        // Base headers come first, so any entry put below with the same name replaces the base
        // value.
        Map<String, String> headers = super.getRequestHeaders();

        AccessTokenInfoObj requestInfoObj = (AccessTokenInfoObj) mBaseInfoObj;

        // Exceptions from the vault or from signing propagate out of getRequestHeaders.
        headers.put(Utils.getResourceString(R.string.authorization), getAuthorizationHeaderString());

        // QuickLinks resources
        if (QuickLinkUtils.hasRecentUnauthorisedLink()) {
            // The label of the most recent unauthorised link is sent as the landing page.
            LabeledTimestamp unauthorisedLink = QuickLinkUtils.loadLastUnauthorisedLink();
            headers.put(Utils.getResourceString(R.string.gl_landing_page), unauthorisedLink.getLabel());
            headers.put(Utils.getResourceString(R.string.gl_appid), "CMA");
        }

        // Profile Switching
        if (requestInfoObj.isProfileSwitching()) {
            // Profile switching sends a fixed reason plus the username that is currently logged
            // in.
            String pReason = "switched_profile";
            headers.put(Utils.getResourceString(R.string.login_reason_header), pReason);
            headers.put(Utils.getResourceString(R.string.login_original_username_header),
                    requestInfoObj.getCurrentlyLoggedInUserName());
        }
        // call sign
        CallSignHelper csi = CallSignHelper.INSTANCE;
        // The journey id is sent only when call sign is active and the id is non-empty.
        if (csi.isActive() && !TextUtils.isEmpty(csi.getJourneyId())) {
            headers.put(Utils.getResourceString(R.string.ad_journey_id), csi.getJourneyId());
        }
        return headers;
    }

    @Override
    public JsonResponseParser getResponseHandler(String inResponse) {
        JsonResponseParser responseHandler;
        if (SessionState.getInstance().getPendingFlag()) {
            // This branch must agree with the pending check in getAuthorizationHeaderString.
            responseHandler = new AccessTokenResponseParser();
        } else {
            responseHandler = new AccessTokenJsonParser();
        }

        return responseHandler;
    }

    @Override
    public String getURL() {
        // Needs no info object; only the base URL and the fiid resource are used.
        String uRL = mStrBaseUrl + Utils.getFormattedString(R.string.retrieve_access_token,
                Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)));

        return uRL;
    }
}
