/*
 * Fetches a deposited check image with method type 2. The headers carry the device id and, when
 * present, the session login id as the RDC session id. The URL formats the check image path from
 * the FI id, the RDC product guid and the check id, then appends a status query parameter.
 */
package com.banking.bankinglibrary.model.request;

import android.net.Uri;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.RDCGetImageInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.intuit.security.SecureVaultException;

import parsers.RDCGetImageParser;
import parsers.JsonResponseParser;
import app.session.SessionState;

import java.net.UnknownHostException;
import java.util.Map;

public class RDCGetImageRequest extends GatewayServiceRequest
{
    /**
     * This is the name of the query parameter appended to the image path.
     */
    private static final String GET_IMAGE_QUERY_STATUS = "status";

    public RDCGetImageRequest()
    {
        setMethodType(2);
    }

    @Override
    public Map<String,String> getRequestHeaders() throws UnknownHostException, GWSecurityException,
            SecureVaultException
    {
        Map<String,String> headers = super.getRequestHeaders();

        String deviceId = PlatformUtils.getDeviceId();
        headers.put(Utils.getResourceString(R.string.rdc_device_id), deviceId);

        // add sessionid, if necessary
        String rdcSessionId = SessionState.getInstance().getLoginId();

        // Unlike the other RDC requests, the session id header here takes the login id from
        // SessionState rather than from the info object. A null or empty value skips the header.
        if (rdcSessionId != null && rdcSessionId.length() > 0)
        {
            headers.put(Utils.getResourceString(R.string.rdc_session_id), rdcSessionId);
        }

        return headers;
    }

    @Override
    public JsonResponseParser getResponseHandler(String inJson)
    {
        return new RDCGetImageParser();
    }

    @Override
    public String getURL()
    {
        RDCGetImageInfoObj info = (RDCGetImageInfoObj) mBaseInfoObj;

        String productGuid = SessionState.getInstance().getRdcProductGuid();
        String formattedApiPath = Utils.getFormattedString(R.string.rdc_get_rdc_check_image_url,
                Utils.getResourceString(R.string.fiid), productGuid, info.getmRDCCheckId());

        // Uri.Builder adds a ? or & as needed and encodes the value; for a path a/b and status X,
        // the result is a/b?status=X.
        Uri uri = Uri.parse(formattedApiPath);
        Uri.Builder builder = uri.buildUpon();
        // getStatus() must not return null, or the toString() call throws.
        builder.appendQueryParameter(GET_IMAGE_QUERY_STATUS, info.getStatus().toString());
        formattedApiPath = builder.toString();

        // The base URL is added only after the query parameter, so the builder only ever sees the
        // relative path.
        String url = mStrBaseUrl + formattedApiPath;

        return url;
    }
}
