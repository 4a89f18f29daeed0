/*
 * Continues a P2P payment after out-of-band confirmation. It inherits the body and parser from
 * P2PPaymentPostRequest and overrides only the headers and URL, setting method type 1 again after
 * super(). The P2PContinuePaymentPostInfoObj in mBaseInfoObj supplies the fiid, customer id,
 * transaction token and state handle.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PContinuePaymentPostInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class P2PContinuePaymentPostRequest extends P2PPaymentPostRequest {
    public P2PContinuePaymentPostRequest()
    {
        super();
        setMethodType(1);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException
    {
        P2PContinuePaymentPostInfoObj bean = (P2PContinuePaymentPostInfoObj) mBaseInfoObj;
        Map<String, String> requestHeaders  = super.getRequestHeaders();
        // The value is wrapped in single quotes; for example, token t1 and state s9 give
        // 'token="t1" state="s9"'. A null token or state becomes the text null.
        String oobValue = "\'" + "token=\"" + bean.getTrnxToken() + "\" state=\""+ bean.getStateHandle() + "\"\'";
        requestHeaders.put(Utils.getResourceString(R.string.di_p2p_oob_auth), oobValue);
        return requestHeaders;
    }

    @Override
    public String getURL() {
        P2PContinuePaymentPostInfoObj bean = (P2PContinuePaymentPostInfoObj)this.mBaseInfoObj;
        String p2pPaymentPost = Utils.getFormattedString(R.string.p2p_oob_continue_payment_url, bean.getFIID(), bean.getFICustomerId());
        p2pPaymentPost = mStrBaseUrl + p2pPaymentPost;
        return p2pPaymentPost;
    }
}
