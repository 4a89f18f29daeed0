/*
 * Builds the unauthenticated configuration request, which always points at the epoxy
 * config-and-login path. It starts from getCommonHeaders rather than an inherited authenticated
 * set, sets an OAuth authorization value and a JSON accept header, and sends no body.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.AppIdentity;
import com.banking.bankinglibrary.utils.Utils;

import parsers.JsonResponseParser;
import configparsers.UnSecureConfigResponseParser;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * for un secure config request
 */
public class UnSecureConfigRequest extends BaseRequestCreator {

    public UnSecureConfigRequest() {

        setMethodType(2);
        setContentType("application/json");
    }

    /**
     * Unlike the secure variant, this passes the institution id without normalizing it and sets no
     * session id.
     */
    public void addHeadersForEpoxyLoginAPI(Map<String, String> headers) {
        headers.remove(Utils.getResourceString(R.string.intuit_tid));
        headers.put("institutionId", Utils.getResourceString(R.string.fiid));
        headers.put(Utils.getResourceString(R.string.transactionId), Utils.generateUuid());
        headers.put(Utils.getResourceString(R.string.callingAppId), AppIdentity.getAppTypeName());
        headers.put("appId", AppIdentity.getAppTypeName());
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException {
        Map<String, String> headers = getCommonHeaders();
        headers.put(Utils.getResourceString(R.string.authorization), "OAuth");
        headers.put(Utils.getResourceString(R.string.accept), "application/json");
        // Calling getURL here also marks the request as epoxy. The URL is the base plus the very
        // path checked below, so contains always returns true and the epoxy headers are always
        // added.
        String url = getURL();
        if (url.contains(Utils.getResourceString(R.string.epoxy_unsecure_config_and_login_page_url))) {
            addHeadersForEpoxyLoginAPI(headers);
        }
        return headers;
    }

    @Override
    public String getURL() {

        String requestUrl = Utils.getResourceString(R.string.epoxy_unsecure_config_and_login_page_url);
        setEpoxyRequest(true);
        return mStrBaseUrl + requestUrl;
    }

    @Override
    public String getRequestBody() throws IOException {
        // Returns null because this request carries no body.
        return null;
    }


    @Override
    public JsonResponseParser getResponseHandler(String responseCode) {
        return new UnSecureConfigResponseParser();
    }
}
