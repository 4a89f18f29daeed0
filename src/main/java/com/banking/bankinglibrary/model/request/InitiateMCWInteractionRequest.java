/*
 * Starts an MCW interaction for an ATM transaction outside the gateway signing path, since the
 * class extends BaseRequestCreator directly. It sends a text/xml body with method type 1 to a URL
 * built from two resource strings, with a fixed network timeout. The MCWTransaction inside the
 * InitiateMCWInteractionInfoObj feeds both the body and the headers. The headers carry the FI ID,
 * selected account GUID, a new transaction ID, the ATM ID and a bearer token. Replies go to
 * InitiateMCWInteractionResponseParser.
 */
package com.banking.bankinglibrary.model.request;

import parsers.InitiateMCWInteractionResponseParser;
import parsers.JsonResponseParser;
import app.session.SessionState;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.mcw.MCWTransaction;
import com.banking.bankinglibrary.model.datacontainer.MCW.MCWInitiateInteractionDataContainer;
import com.banking.bankinglibrary.model.request.beans.InitiateMCWInteractionInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class InitiateMCWInteractionRequest extends BaseRequestCreator {

    private static final String CONTENT_TYPE = "text/xml";


    public InitiateMCWInteractionRequest() {
    }


    @Override
    public String getURL() {
        // mStrBaseUrl is not used; the host comes from its own base-URL resource instead.
        String apigeeBaseUrl = Utils.getResourceString(R.string.apigee_base_url);
        String mcwInteractionPath = Utils.getResourceString(R.string.mcw_interaction_url);
        return apigeeBaseUrl + mcwInteractionPath;
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    /**
     * Returns 1 directly, so any value passed to setMethodType is ignored for this request.
     */
    @Override
    public int getMethodType() {
        return 1;
    }

    @Override
    public int getNetworkTimeout() {
        // 30 * 1000 gives 30000, which replaces the inherited timeout for this request only.
        return 30*1000;
    }

    @Override
    public String getRequestBody() throws Exception {
        MCWTransaction transaction = ((InitiateMCWInteractionInfoObj) mBaseInfoObj).getTransaction();
        MCWInitiateInteractionDataContainer initiateInteractionDataContainer = new MCWInitiateInteractionDataContainer(transaction);
        return MCWInitiateInteractionDataContainer.serializeInitiateInteraction(initiateInteractionDataContainer);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        MCWTransaction transaction = ((InitiateMCWInteractionInfoObj) mBaseInfoObj).getTransaction();
        // A fresh map, so none of the common or OAuth headers from the gateway path are sent.
        // Utils.generateUuid gives each call its own di_tid.
        Map<String, String> headers = new HashMap<>();
        headers.put("di_fiid", Utils.getResourceString(R.string.fiid));
        headers.put("di_ficustomer", SessionState.getInstance().getSelectedAccountGuid());
        headers.put("di_tid", Utils.generateUuid());
        headers.put("AtmId", transaction.getAtmId());
        // The bearer token and ATM ID come from the transaction, so both must be set before
        // headers are built, or the headers carry "Bearer null" and a null ATM ID.
        headers.put("Authorization", "Bearer " + transaction.getOAuth2Token());
        return headers;
    }

    @Override
    public JsonResponseParser getResponseHandler(String response) {
        return new InitiateMCWInteractionResponseParser();
    }

    @Override
    public String getTidHeaderName() {
        return Utils.getResourceString(R.string.di_tid);
    }

}
