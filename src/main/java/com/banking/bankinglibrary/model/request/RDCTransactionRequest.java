/*
 * Fetches the RDC check history with method type 2. The headers add the info object's RDC session
 * id when present, together with the BMA headers. The URL formats the history path from the FI id
 * and the session's RDC product guid.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.RDCTransactionInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import parsers.RDCTransactionParser;
import parsers.JsonResponseParser;
import app.session.SessionState;

import java.net.UnknownHostException;
import java.util.Map;

public class RDCTransactionRequest extends GatewayServiceRequest
{
    public RDCTransactionRequest()
    {
        setMethodType(2);
    }

    @Override
    public Map<String,String> getRequestHeaders() throws UnknownHostException, GWSecurityException,
            SecureVaultException
    {
        Map<String,String> headers = super.getRequestHeaders();

        // The cast has no null check, so an RDCTransactionInfoObj must be set before the headers
        // are built.
        RDCTransactionInfoObj info = (RDCTransactionInfoObj) mBaseInfoObj;
        String rdcSessionId = info.getRDCSessionId();

        if (rdcSessionId != null && rdcSessionId.length() > 0)
        {
            headers.put(Utils.getResourceString(R.string.rdc_session_id), rdcSessionId);
        }

        // The BMA headers are added on every call here, whereas RDCFrontCheckRequest and
        // RDCRegistrationRequest add them only when TIN is enabled.
        addBMAHeaders(headers);

        return headers;
    }

    @Override
    public JsonResponseParser getResponseHandler(String inJson)
    {
        return new RDCTransactionParser();
    }

    @Override
    public String getURL()
    {
        String productGuid = SessionState.getInstance().getRdcProductGuid();
        // The history path takes only the FI id and the product guid; the info object is not used
        // in the URL.
        String formattedApiPath = Utils.getFormattedString(R.string.rdc_get_rdc_check_history_url,
                Utils.getResourceString(R.string.fiid), productGuid);

        String url = mStrBaseUrl + formattedApiPath;

        return url;
    }
}
