/*
 * Fetches a peer-to-peer user record with method type 2. It formats p2p_user_url from the FI id
 * and FI customer id of a P2PUserInfoObj and hands the reply to P2PUserParser.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PUserInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.P2PUserParser;
import parsers.JsonResponseParser;

public class P2PUserRequest extends P2PServiceRequest
{
    public P2PUserRequest()
    {
        setMethodType(2);
    }

    @Override
    public JsonResponseParser getResponseHandler(String inJson)
    {
        // A new parser is created on each call; P2PUserRiskStatusRequest inherits this method, so
        // both requests parse with P2PUserParser.
        return new P2PUserParser();
    }

    @Override
    public String getURL()
    {
        P2PUserInfoObj user = (P2PUserInfoObj)mBaseInfoObj;

        String url = mStrBaseUrl + Utils.getFormattedString(R.string.p2p_user_url,
                                                            user.getFIID(),
                                                            user.getFICustomerId());
        return url;
    }
}
