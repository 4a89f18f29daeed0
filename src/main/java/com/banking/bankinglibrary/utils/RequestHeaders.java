package com.banking.bankinglibrary.utils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.GatewayServiceRequest;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.di.mobilesdk.exceptions.AppPropertyException;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import parsers.JsonResponseParser;

/**
 * Headers and URLs for calls made outside the request pipeline (notification and alert servers,
 * SSO web pages): the same gateway base URL and signed headers as GatewayServiceRequest.
 */
public final class RequestHeaders {

    private RequestHeaders() {
    }

    /** The gateway base URL followed by the relative path. */
    public static String getFullUrl(String relativePath) {
        return Utils.getResourceString(R.string.base_url) + relativePath;
    }

    /**
     * The gateway headers signed for the path and HTTP method (BaseRequestCreator's codes: 1 POST,
     * 2 GET, 3 DELETE, 4 PUT).
     */
    public static Map<String, String> getAuthorizedHeaders(final String relativePath, int methodType)
            throws SecureVaultException, UnknownHostException, GWSecurityException {
        GatewayServiceRequest request = new GatewayServiceRequest() {
            @Override
            public String getRequestBody() {
                return null;
            }

            @Override
            public JsonResponseParser getResponseHandler(String responseXML) {
                return null;
            }

            @Override
            public String getURL() {
                return getFullUrl(relativePath);
            }
        };
        request.setMethodType(methodType);
        return request.getRequestHeaders();
    }

    /** The SSO headers for a web page of the FI; empty when the user agent cannot be read. */
    public static Map<String, String> getSsoHeaders() {
        try {
            return getSsoOnlyHeaders();
        } catch (AppPropertyException | GWSecurityException e) {
            Utils.logMessage("RequestHeaders", "SSO headers: " + e.getMessage());
            return new HashMap<>();
        }
    }

    public static Map<String, String> getSsoOnlyHeaders() throws GWSecurityException, AppPropertyException {
        return Utils.buildOauthHeaderForRequestToApigee(false);
    }
}
