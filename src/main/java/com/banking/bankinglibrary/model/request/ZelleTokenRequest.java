/*
 * Builds the request for a Zelle access token. The headers add the session challenge code as
 * x-authorization, a JSON accept header and, in TIN sessions, the selected product guid. getURL
 * fills the path from the ZelleTokenInfoObj in mBaseInfoObj and appends optional query parameters:
 * a hashed device id when the feature flag allows it, the action id, and for TIN sessions the
 * business company id and role.
 */
package com.banking.bankinglibrary.model.request;

import android.net.Uri;
import android.provider.Settings;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.ZelleTokenInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import parsers.JsonResponseParser;
import parsers.ZelleTokenResponseParser;
import app.session.SessionState;
import text.TextHelper;

import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * This class creates the request headers and request parameters needed to get Zelle access token from the gateway server
 */

public class ZelleTokenRequest extends GatewayServiceRequest {

    private static final String ACCEPT_HEADER = "Accept";
    private static final String X_AUTHORIZATION_HEADER = "x-authorization";
    private static final String KEY_DI_BB_PRODUCT_USER_GUID = "di_bb_product_user_guid";
    private static final String QUERY_PARAMETER_COMPANY_ID = "companyId";
    private static final String QUERY_PARAMETER_ROLE_NAME = "roleName";
    private static final String QUERY_PARAMETER_DEVICE_ID = "deviceId";
    private static final String QUERY_PARAMETER_ACTION_ID = "actionId";

    public ZelleTokenRequest() {
        setMethodType(2);
    }

    /**
     * Turns ANDROID_ID into a name-based (type 3, MD5) UUID string, so the raw id is not sent. Any
     * failure, such as a null setting value, yields null, which getURL treats as absent.
     */
    private String getAndroidId() {
        try {
            return UUID.nameUUIDFromBytes(Settings.Secure.getString(Utils.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID).getBytes(StandardCharsets.UTF_8)).toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        Map<String, String> headers = super.getRequestHeaders();
        headers.put(X_AUTHORIZATION_HEADER, SessionState.getInstance().getChallengeCode());
        headers.put(ACCEPT_HEADER, "application/json");

        // Outside TIN sessions the product guid header is left out entirely.
        if (SessionState.getInstance().isTinEnabled()) {
            headers.put(KEY_DI_BB_PRODUCT_USER_GUID, SessionState.getInstance().getSelectedProductGuid());
        }
        return headers;
    }

    @Override
    public JsonResponseParser getResponseHandler(String responseCode) {
        return new ZelleTokenResponseParser();
    }


    @Override
    public String getURL() {

        ZelleTokenInfoObj info = (ZelleTokenInfoObj) mBaseInfoObj;

        // The path placeholders take FIID and FI customer id from the info object, which must be a
        // ZelleTokenInfoObj.
        String requestUrl = Utils.getFormattedString(R.string.zelle_token_url, info.getFIID(), info.getFICustomerId());
        Uri.Builder builder = Uri.parse(mStrBaseUrl + requestUrl).buildUpon();
        String deviceId = getAndroidId();
        String actionId = info.getActionId();
        // The device id is sent only when the flag is on and hashing produced a non-empty value.
        if (Utils.isZelleDeviceIdEnabled() &&
                TextHelper.isNotEmpty(deviceId)) {
            builder.appendQueryParameter(QUERY_PARAMETER_DEVICE_ID, deviceId);
        }
        if (TextHelper.isNotEmpty(actionId)) {
            builder.appendQueryParameter(QUERY_PARAMETER_ACTION_ID, actionId);
        }

        // Both business values must be present; if either is empty, neither is appended, so a
        // company id with a null role adds no companyId parameter.
        if (SessionState.getInstance().isTinEnabled()) {
            String companyId = SessionState.getInstance().getBusinessCustomer().getCompanyId();
            String roleName = SessionState.getInstance().getBusinessCustomer().getRole();
            if (TextHelper.isNotEmpty(companyId) && TextHelper.isNotEmpty(roleName)) {
                builder.appendQueryParameter(QUERY_PARAMETER_COMPANY_ID, companyId);
                builder.appendQueryParameter(QUERY_PARAMETER_ROLE_NAME, roleName);
            }
        }

        return builder.toString();
    }


}
