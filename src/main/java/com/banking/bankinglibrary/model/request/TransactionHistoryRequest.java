/*
 * Builds the request for one account's transaction history, with an optional date range. getURL
 * reads the TransactionHistoryInfoObj from mBaseInfoObj, stores it in a field, and builds the path
 * from the institution id, a user id and the account id. getRequestHeaders then reads that stored
 * field to add the BMA headers, so getURL has to be called before getRequestHeaders.
 */
package com.banking.bankinglibrary.model.request;

import android.net.Uri;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.TransactionHistoryInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import parsers.JsonResponseParser;
import parsers.TransactionHistoryResponseParser;
import app.session.SessionState;

import java.net.UnknownHostException;
import java.util.Map;

/**
 * This class will create headers and url parameters needed to access the transaction history server
 */

public class TransactionHistoryRequest extends GatewayServiceRequest {
    /**
     * Assigned only in getURL and null until then.
     */
    private TransactionHistoryInfoObj mTransactionHistoryInfoObj;

    /**
     * constructor for TransactionHistoryRequest
     */
    public TransactionHistoryRequest() {
        setMethodType(2);
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        Map<String, String> headers = super.getRequestHeaders();
        addBMAHeaders(headers, mTransactionHistoryInfoObj.isRetailTinSelected());
        return headers;
    }

    @Override
    public JsonResponseParser getResponseHandler(String responseCode) {
        return new TransactionHistoryResponseParser();
    }

    @Override
    public String getURL() {
        mTransactionHistoryInfoObj = (TransactionHistoryInfoObj) mBaseInfoObj;

        String userId;
        // TIN sessions address the history by FI customer id, other sessions by user id.
        if (SessionState.getInstance().isTinEnabled()) {
            userId = mTransactionHistoryInfoObj.getFiCustomerId();
        } else {
            userId = mTransactionHistoryInfoObj.getUserId();
        }

        String requestUrl = Utils.getFormattedString(R.string.transaction_history_url, Utils.getResourceString(R.string.fiid), userId, mTransactionHistoryInfoObj.getAccountId());

        Uri.Builder builder = Uri.parse(mStrBaseUrl + requestUrl).buildUpon();

        // Each bound is added only when set; for example, a start date alone gives ?startDate=X
        // with no endDate parameter, and Uri.Builder encodes the value.
        if (mTransactionHistoryInfoObj.getStartDate() != null) {
            builder.appendQueryParameter("startDate", mTransactionHistoryInfoObj.getStartDate());
        }
        if (mTransactionHistoryInfoObj.getEndDate() != null) {
            builder.appendQueryParameter("endDate", mTransactionHistoryInfoObj.getEndDate());
        }
        return builder.toString();
    }

}
