/*
 * Fetches a page of peer-to-peer payments with method type 2. The URL is built from the FI id,
 * customer id and paging fields of a P2PPaymentsInfoObj, and the reply is parsed with
 * P2PPaymentsParser.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PPaymentsInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.P2PPaymentsParser;
import parsers.JsonResponseParser;

public class P2PPaymentsRequest extends P2PServiceRequest
{
    public P2PPaymentsRequest()
    {
        setMethodType(2);
    }

    @Override
    public JsonResponseParser getResponseHandler(String inJson)
    {
        return new P2PPaymentsParser();
    }

    @Override
    public String getURL()
    {
        P2PPaymentsInfoObj info = (P2PPaymentsInfoObj)mBaseInfoObj;

        // Five values fill p2p_payments_url in this order: FI id, customer id, page offset, page
        // limit and the return-total-count flag. Reordering them here would shift every
        // placeholder.
        String url = mStrBaseUrl + Utils.getFormattedString(R.string.p2p_payments_url,
                                                            info.getFIID(),
                                                            info.getFICustomerId(),
                                                            info.getPageOffset(),
                                                            info.getPageLimit(),
                                                            info.isReturnTotalContactCount());

        return url;
    }
}
