/*
 * Inherits method type 2 and P2PUserParser from P2PUserRequest. Its getURL formats the same
 * p2p_user_url path from the FI id and FI customer id, so both classes address the same path.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PUserInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PUserRiskStatusRequest extends P2PUserRequest {
    @Override
    public String getURL() {
        P2PUserInfoObj riskStatus = (P2PUserInfoObj)mBaseInfoObj;

        String url = mStrBaseUrl + Utils.getFormattedString(R.string.p2p_user_url,
                riskStatus.getFIID(),
                riskStatus.getFICustomerId());
        return url;
    }
}
