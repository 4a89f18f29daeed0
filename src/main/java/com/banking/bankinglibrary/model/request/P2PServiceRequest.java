/*
 * Common base for the peer-to-peer requests. Its constructor can point the base URL at a
 * simulator, and getRequestHeaders adds the provider session, FI id and selected-account headers
 * to the gateway headers. Subclasses supply the method type, the URL and the parser.
 */
package com.banking.bankinglibrary.model.request;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PBaseInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.session.SessionState;

import java.net.UnknownHostException;
import java.util.Map;

public abstract class P2PServiceRequest extends GatewayServiceRequest
{
    /**
     * This runs after the parent constructor and before any subclass constructor, so mStrBaseUrl
     * is replaced before a subclass builds a URL. When the use_p2p_sim flag is false, the base URL
     * is left as it was.
     */
    public P2PServiceRequest()
    {
        // check to see if we should send requests to the simulator or not
        if(Utils.getBooleanResource(R.bool.use_p2p_sim))
        {
            mStrBaseUrl = Utils.getResourceString(R.string.p2p_simulator_base_url);
        }
    }

    @Override
    public Map<String,String> getRequestHeaders() throws UnknownHostException, GWSecurityException,
            SecureVaultException
    {
        Map<String,String> headers = super.getRequestHeaders();
        P2PBaseInfoObj info = (P2PBaseInfoObj)mBaseInfoObj;

        // A null info object skips only the provider header; the FI id and account headers below
        // are still added.
        if(info != null)
        {
            String providerSessionId = info.getProviderSessionId();

            // add the provider header as necessary
            if(!TextUtils.isEmpty(providerSessionId))
            {
                headers.put(Utils.getResourceString(R.string.p2p_provider_id),
                            providerSessionId);
            }
        }

        // This header is always added, and Map.put replaces any header of the same name that the
        // parent already set.
        headers.put(Utils.getResourceString(R.string.p2p_payment_fiid),
                    Utils.getResourceString(R.string.fiid));

        // The value comes from the session's selected account, not from the info object.
        headers.put(Utils.getResourceString(R.string.p2p_payment_urid),
                    SessionState.getInstance().getSelectedAccountGuid());

        return headers;
    }
}
