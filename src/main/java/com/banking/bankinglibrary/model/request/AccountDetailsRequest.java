/*
 * Requests account details for one customer. The URL is built from the FIID and customer id in
 * AccountDetailsInfoObj, and the parser is given that same customer id. getRequestHeaders takes
 * the base headers and adds a no-cache header when the request was built as a clear-cache request.
 * It also adds BMA headers, tied to the retail TIN selection, when TIN is enabled for the session.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.network.parsers.AccountDetailsParser;
import parsers.JsonResponseParser;
import app.session.SessionState;

import java.net.UnknownHostException;
import java.util.Map;

/**
 * A network request class that retrieves account details.
 */
public class AccountDetailsRequest extends GatewayServiceRequest {
    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it false.
     */
    private boolean mIsClearCacheRequest;

    /**
     * Constructor.
     */
    public AccountDetailsRequest() {
        setMethodType(2);
    }

    /**
     * Use this constructor instead if a No-cache header is required in the api request. 
     * @param inIsClearCacheRequest Flag to add No-cache header if true.
     */
    public AccountDetailsRequest(final boolean inIsClearCacheRequest) {
        setMethodType(2);
        mIsClearCacheRequest = inIsClearCacheRequest;
    }

    /**
     * add extra headers
     * @param headers headers
     * @return headers
     */
    private Map<String, String> addExtraHeaders(final Map<String, String> headers) {
        // mBaseInfoObj must be an AccountDetailsInfoObj.
        AccountDetailsInfoObj request = (AccountDetailsInfoObj) mBaseInfoObj;

        if (mIsClearCacheRequest) {
            headers.put(Utils.getResourceString(R.string.cache_control),
                    Utils.getResourceString(R.string.no_cache));
        }

        // The retail TIN flag from the info object chooses which BMA headers are added.
        if (SessionState.getInstance().isTinEnabled()) {
            addBMAHeaders(headers, request.isRetailTinSelected());
        }

        return headers;
    }

    @Override
    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        Map<String, String> headers = super.getRequestHeaders();
        // Changes the base map in place and returns it.
        return addExtraHeaders(headers);
    }

    @Override
    public JsonResponseParser getResponseHandler(String inResponse) {
        AccountDetailsParser parser = new AccountDetailsParser();
        // The parser receives the customer id used in the URL, so responses are tied to the same
        // customer.
        parser.setFICustomerId(((AccountDetailsInfoObj) mBaseInfoObj).getFICustomerId());
        return parser;
    }

    @Override
    public String getURL() {
        AccountDetailsInfoObj myInfoObj = (AccountDetailsInfoObj) mBaseInfoObj;

        // The FIID is used as stored, without normalizeDiId.
        String uRL = Utils.getFormattedString(
                R.string.accounts_detail_url,
                myInfoObj.getFIID(),
                myInfoObj.getFICustomerId());
        uRL = mStrBaseUrl + uRL;

        return uRL;
    }
}
