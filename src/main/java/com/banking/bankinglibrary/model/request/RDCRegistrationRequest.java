/*
 * Checks remote deposit capture registration with method type 2. It sends the device id header,
 * plus BMA headers when TIN is enabled, to the registration path built from the FI id and the
 * session's RDC product guid. It reads no info object.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.intuit.security.SecureVaultException;

import parsers.RDCRegistrationParser;
import parsers.JsonResponseParser;
import app.session.SessionState;

import java.net.UnknownHostException;
import java.util.Map;

public class RDCRegistrationRequest extends GatewayServiceRequest
{
    public RDCRegistrationRequest()
    {
        setMethodType(2);
    }

    @Override
    public Map<String,String> getRequestHeaders() throws UnknownHostException, GWSecurityException,
            SecureVaultException
    {
        Map<String,String> headers = super.getRequestHeaders();

        String deviceId = PlatformUtils.getDeviceId();
        // The device id header is added on every call, unlike the conditional BMA headers below.
        headers.put(Utils.getResourceString(R.string.rdc_device_id), deviceId);

        // add the BMA headers if we have TIN enabled in a session
        if (SessionState.getInstance().isTinEnabled())
        {
            addBMAHeaders(headers);
        }

        return headers;
    }

    @Override
    public JsonResponseParser getResponseHandler(String inJson)
    {
        return new RDCRegistrationParser();
    }

    @Override
    public String getURL()
    {
        String productGuid = SessionState.getInstance().getRdcProductGuid();
        // This is the same path that RDCAcceptRegistrationRequest uses; method type 2 here versus
        // 4 there is what separates the two calls.
        String formattedApiPath = Utils.getFormattedString(R.string.rdc_registration_url,
                Utils.getResourceString(R.string.fiid), productGuid);

        String url = mStrBaseUrl + formattedApiPath;

        return url;
    }
}
