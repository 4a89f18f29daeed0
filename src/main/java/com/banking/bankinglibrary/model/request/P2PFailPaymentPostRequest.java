/*
 * Posts to the P2P fail-payment URL, inheriting everything else from P2PPaymentPostRequest and
 * overriding the headers and URL. The P2PFailPaymentPostInfoObj in mBaseInfoObj supplies the fiid
 * and customer id for the URL. It also supplies the transaction token and state handle for the
 * out-of-band header, built in the same quoted form as in P2PContinuePaymentPostRequest.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PFailPaymentPostInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class P2PFailPaymentPostRequest extends P2PPaymentPostRequest {
    public P2PFailPaymentPostRequest()
    {
        super();
        setMethodType(1);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException
    {
        P2PFailPaymentPostInfoObj bean = (P2PFailPaymentPostInfoObj) mBaseInfoObj;
        Map<String, String> requestHeaders  = super.getRequestHeaders();
        // For example, token t1 and state s9 give 'token="t1" state="s9"', single quotes included;
        // a null part becomes the text null.
        String oobValue = "\'" + "token=\""+bean.getTrnxToken()+"\" state=\""+bean.getStateHandle()+"\"\'";
        requestHeaders.put(Utils.getResourceString(R.string.di_p2p_oob_auth), oobValue);

        // Only header names are logged; values may carry tokens
        for(Map.Entry<String, String> entry: requestHeaders.entrySet()) {
            String key = entry.getKey();
            Utils.logMessage("OOB Header -- ", key);
        }
        return requestHeaders;
    }

    @Override
    public String getURL() {
        P2PFailPaymentPostInfoObj bean = (P2PFailPaymentPostInfoObj)this.mBaseInfoObj;
        String p2pPaymentPost = Utils.getFormattedString(R.string.p2p_oob_fail_payment_url, bean.getFIID(), bean.getFICustomerId());
        p2pPaymentPost = mStrBaseUrl + p2pPaymentPost;
        return p2pPaymentPost;
    }
}
