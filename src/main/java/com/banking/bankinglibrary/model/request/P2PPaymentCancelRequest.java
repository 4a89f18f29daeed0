/*
 * Builds the URL for cancelling a peer-to-peer payment; method type, request body and parser all
 * come from P2PPaymentPostRequest, and only the path differs, formatted from the FI id and FI
 * customer id.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PPaymentCancelInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PPaymentCancelRequest extends P2PPaymentPostRequest
{
    @Override
    public String getURL() {
        // The inherited getRequestBody casts this same object to P2PPaymentPostInfoObj, so the
        // info object set on the request must pass both casts.
        P2PPaymentCancelInfoObj info = (P2PPaymentCancelInfoObj)mBaseInfoObj;

        String url = mStrBaseUrl + Utils.getFormattedString(R.string.p2p_payment_cancel_url,
                                                            info.getFIID(),
                                                            info.getFICustomerId());

        return url;
    }
}
