/*
 * Exchanges the session's credentials for an integration user token; responses go to
 * IntegrationUserTokenParser. Unlike the gateway requests here, it overrides method type 1,
 * content type, timeout and URL directly. It builds its header map from scratch instead of
 * extending inherited headers, and it sends an OAuth signature as the body. The transaction behind
 * the AtmId header comes from the OAuth2TokenExchangeInfoObj in mBaseInfoObj.
 */
package com.banking.bankinglibrary.model.request;

import app.auth.keys.PreferenceKeysKt;
import app.login.VaultManager;
import app.login.VaultStore;
import app.login.VaultUtils;
import parsers.IntegrationUserTokenParser;
import parsers.JsonResponseParser;
import app.session.SessionState;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.mcw.MCWTransaction;
import com.banking.bankinglibrary.model.JSON.userConfiguration.ApigeeConfiguration;
import com.banking.bankinglibrary.model.request.beans.OAuth2TokenExchangeInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.AppIdentity;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import config.ConfigProvider;
import oauth.signing.OAuthUtil;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class OAuth2TokenExchangeRequest extends BaseRequestCreator {

    /**
     * Sent as the value of the grant_type header.
     */
    private static final String OAUTH2_GRANT_TYPE = "password";
    private static final String CONTENT_TYPE = "text/html";

    @Override
    public int getMethodType() {
        return 1;
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public int getNetworkTimeout() {
        return 30000;
    }

    @Override
    public String getURL(){
        // The URL comes from a resource path passed through Utils.buildUrlWithBase, not from
        // mStrBaseUrl.
        return Utils.buildUrlWithBase(Utils.getResourceString(R.string.apigee_oauth2_url));
    }

    @Override
    public String getRequestBody() throws Exception {
        // The signature URL embeds the fiid resource and the selected account GUID, so it differs
        // per account. The body is that signature, made with the vault's default-profile key and
        // secret and the session's challenge code and security answer.
        String signatureURL = Utils.getFormattedString(R.string.sso_signature_url, Utils.getResourceString(R.string.fiid), SessionState.getInstance().getSelectedAccountGuid());
        VaultStore vault = VaultManager.getVault(VaultUtils.getLoginClass());

        return OAuthUtil.signRequestWithToken(
                vault.getValue(PreferenceKeysKt.getDefaultProfileKey()),
                vault.getValue(PreferenceKeysKt.getDefaultProfileSecret()),
                SessionState.getInstance().getChallengeCode(),
                SessionState.getInstance().getSecurityAnswer(),
                signatureURL, 1);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException,
            SecureVaultException {
        // mBaseInfoObj must be an OAuth2TokenExchangeInfoObj holding a transaction, or this cast
        // or the getAtmId call below fails.
        MCWTransaction transaction = ((OAuth2TokenExchangeInfoObj) mBaseInfoObj).getTransaction();
        String mcwApplicationToken = ConfigProvider.getConfiguration(ApigeeConfiguration.class).getMcwApplicationToken();

        // A fresh map: only the headers put below are sent, with nothing inherited.
        Map<String, String> headersMap = new HashMap<String,String>();
        headersMap.put("di_fiid", Utils.getResourceString(R.string.fiid));
        headersMap.put("di_ficustomer", SessionState.getInstance().getSelectedAccountGuid());
        // A new UUID is made on each call, so two calls on one object send different transaction
        // ids.
        headersMap.put("di_tid", Utils.generateUuid());

        headersMap.put("AtmId", transaction.getAtmId());
        headersMap.put("offering_id", AppIdentity.getAppTypeName());

        // The application token from configuration is sent as a Basic credential.
        headersMap.put("Authorization", "Basic " + mcwApplicationToken);

        headersMap.put("grant_type", OAUTH2_GRANT_TYPE);
        return headersMap;
    }

    @Override
    public JsonResponseParser getResponseHandler(String strResponseBody) {
        return new IntegrationUserTokenParser();
    }

    /**
     * The tid header name comes from a resource; it names the "di_tid" header set above.
     */
    @Override
    public String getTidHeaderName() {
        return Utils.getResourceString(R.string.di_tid);
    }
}
