/*
 * Posts a new peer-to-peer payment. The constructor sets method type 1, getRequestBody writes the
 * configured FI id onto the info object and serializes it, and getURL formats the add-payment path
 * from that object's FI id and customer id. Subclasses keep the body and method type and change
 * only the path or the parser.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PBaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PPaymentPostInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.P2PPaymentPostParser;
import parsers.JsonResponseParser;

public class P2PPaymentPostRequest extends P2PServiceRequest {

    public P2PPaymentPostRequest()
    {
        setMethodType(1);
    }

    @Override
    public String getRequestBody() throws Exception
    {
        P2PBaseInfoObj info = (P2PPaymentPostInfoObj)mBaseInfoObj;

        // initialize our base fiid info
        info.setFIID(Utils.getResourceString(R.string.fiid));

        // The setFIID above changes the shared info object, so a getURL call made after this uses
        // the resource FI id rather than any value set earlier.
        return serialize(info);
    }

    @Override
    public JsonResponseParser getResponseHandler(String inJson)
    {
        return new P2PPaymentPostParser();
    }

    @Override
    public String getURL()
    {
        P2PPaymentPostInfoObj info = (P2PPaymentPostInfoObj) mBaseInfoObj;

        // This is read from the info object at call time, so its value depends on whether
        // getRequestBody has already run.
        String fiid = info.getFIID();
        String customerGuid = info.getFICustomerId();

        String formattedApiPath = Utils.getFormattedString(R.string.p2p_add_payment_url,
                fiid,
                customerGuid);

        String url = mStrBaseUrl + formattedApiPath;

        return url;
    }
}
