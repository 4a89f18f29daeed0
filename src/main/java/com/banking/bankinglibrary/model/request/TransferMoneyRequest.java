/*
 * Builds the request that moves money between accounts. The TransferMoneyInfoObj held in
 * mBaseInfoObj supplies the user id for the URL, is serialized whole as the body, and supplies the
 * retail-TIN flag for the extra headers. Each method that uses mBaseInfoObj casts it, so it must
 * hold a TransferMoneyInfoObj before any of them is called.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.TransferMoneyInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import parsers.JsonResponseParser;
import parsers.TransferMoneyResponseParser;
import app.session.SessionState;

import java.net.UnknownHostException;
import java.util.Map;

/**
 * This class will create headers and url parameters needed to transfer money from one account to another
 */
public class TransferMoneyRequest extends GatewayServiceRequest {

    private final int mRequestType;

    public TransferMoneyRequest(int requestType) {

        setMethodType(1);
        mRequestType = requestType;
    }

    private Map<String, String> addExtraHeaders(Map<String, String> header) {
        TransferMoneyInfoObj transferObject = (TransferMoneyInfoObj) mBaseInfoObj;
        // BMA headers are added only in TIN sessions; otherwise the inherited headers pass through
        // unchanged.
        if (SessionState.getInstance().isTinEnabled()) {
            addBMAHeaders(header, transferObject.isRetailTinSelected());
        }
        return header;
    }

    @Override
    public JsonResponseParser getResponseHandler(String responseCode) {

            return new TransferMoneyResponseParser();
    }

    @Override
    public String getURL() {
        TransferMoneyInfoObj transferMoneyInfoObj = (TransferMoneyInfoObj) mBaseInfoObj;
        // The institution id comes from resources, not from the info object.
        String requestUrl = Utils.getFormattedString(R.string.transfer_money_url, Utils.getResourceString(R.string.fiid), transferMoneyInfoObj.getUserId());
        return mStrBaseUrl + requestUrl;
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        Map<String, String> headers = super.getRequestHeaders();
        return addExtraHeaders(headers);
    }

    @Override
    public String getRequestBody() throws Exception {

        TransferMoneyInfoObj transferMoneyInfoObj = (TransferMoneyInfoObj) mBaseInfoObj;
        // The whole info object becomes the body, so every field that serialize writes is sent.
        return serialize(transferMoneyInfoObj);
    }
}
