/*
 * Sends a check image for processing with method type 1. The body is the serialized
 * RDCCheckInfoObj, and the headers add BMA headers when TIN is enabled and an RDC session id when
 * one is present. The URL combines the FI id, the session's RDC product guid and the info object's
 * account id, and RDCDepositCheckRequest builds on this class.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.RDCCheckInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import parsers.RDCFrontCheckParser;
import parsers.JsonResponseParser;
import app.session.SessionState;

import java.net.UnknownHostException;
import java.util.Map;

public class RDCFrontCheckRequest extends GatewayServiceRequest
{

    public RDCFrontCheckRequest()
    {
        setMethodType(1);
    }

    @Override
    public String getRequestBody() throws Exception
    {
        return serialize((RDCCheckInfoObj) mBaseInfoObj);
    }

    @Override
    public Map<String,String> getRequestHeaders() throws UnknownHostException, GWSecurityException,
            SecureVaultException
    {
        Map<String,String> headers = super.getRequestHeaders();

        // add the BMA headers, if necessary
        if (SessionState.getInstance().isTinEnabled())
        {
            // The BMA headers are skipped entirely when the session reports TIN as disabled.
            addBMAHeaders(headers);
        }

        RDCCheckInfoObj info = (RDCCheckInfoObj) mBaseInfoObj;
        String rdcSessionId = info.getRDCSessionId();

        // A null or an empty session id leaves the header out.
        if (rdcSessionId != null && rdcSessionId.length() > 0)
        {
            headers.put(Utils.getResourceString(R.string.rdc_session_id), rdcSessionId);
        }

        return headers;
    }

    @Override
    public JsonResponseParser getResponseHandler(String inJson)
    {
        return new RDCFrontCheckParser();
    }

    @Override
    public String getURL()
    {
        RDCCheckInfoObj info = (RDCCheckInfoObj) mBaseInfoObj;

        String productGuid = SessionState.getInstance().getRdcProductGuid();
        // The placeholders are filled in order with the FI id, the product guid and the account
        // id.
        String formattedApiPath = Utils.getFormattedString(R.string.rdc_image_process_url,
                Utils.getResourceString(R.string.fiid), productGuid, info.getAccountId());

        String url = mStrBaseUrl + formattedApiPath;

        return url;
    }
}
