/*
 * Requests the fee for a peer-to-peer payment by reusing the parent's method type 1 and serialized
 * body, but sending it to the fee path and reading the reply with a P2PPaymentFeeParser.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PPaymentPostInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.P2PPaymentFeeParser;
import parsers.JsonResponseParser;

public class P2PPaymentFeeRequest extends P2PPaymentPostRequest
{
    @Override
    public JsonResponseParser getResponseHandler(String inJson)
    {
        // A new parser is created on each call, and the inJson argument plays no part in choosing
        // it.
        return new P2PPaymentFeeParser();
    }

    @Override
    public String getURL()
    {
        P2PPaymentPostInfoObj info = (P2PPaymentPostInfoObj)mBaseInfoObj;

        // The FI id fills the first placeholder of p2p_payment_fee_url and the FI customer id
        // fills the second, so swapping these arguments would swap them in the path.
        String url = mStrBaseUrl + Utils.getFormattedString(R.string.p2p_payment_fee_url,
                                                            info.getFIID(),
                                                            info.getFICustomerId());

        return url;
    }
}
