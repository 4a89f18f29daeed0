/*
 * Fetches app settings for the account selected in the session. Headers are the base headers, plus
 * BMA headers when TIN is enabled. The URL uses the raw fiid resource and the selected account
 * guid from SessionState, so an account must be selected before the request is built.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.network.parsers.AppSettingsParser;
import parsers.JsonResponseParser;
import app.session.SessionState;

import java.net.UnknownHostException;
import java.util.Map;

/**
 * A network request class that queries the app or application settings.
 */
public class AppSettingsRequest extends GatewayServiceRequest {

    /**
     * Constructor.
     */
    public AppSettingsRequest() {
        setMethodType(2);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        Map<String, String> headers;
        // Both branches start from the base headers; only the TIN branch adds BMA headers, using
        // the no-argument overload.
        if (SessionState.getInstance().isTinEnabled()) {
            headers = super.getRequestHeaders();
            super.addBMAHeaders(headers);
        } else {
            headers = super.getRequestHeaders();
        }
        return headers;
    }

    @Override
    public JsonResponseParser getResponseHandler(String inResponse) {
        return new AppSettingsParser();
    }

    @Override
    public String getURL() {
        // The selected account guid is read when getURL is called, not when the request is
        // constructed.
        String uRL = Utils.getFormattedString(
                R.string.regdd_text_url,
                Utils.getResourceString(R.string.fiid),
                SessionState.getInstance().getSelectedAccountGuid());
        uRL = mStrBaseUrl + uRL;

        return uRL;
    }
}
