package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.PayeeParser;
import parsers.JsonResponseParser;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Bill pay request for getting the list of active payees.
 * It posts a PayeeQuery XML body and hands the response to a PayeeParser.
 */
public class PayeeRequest extends BillPayBaseRequest
{
    /**
     * Resolved once when the class loads, so the resource must be readable by then.
     */
    private static final String PAYEE_URL = Utils.getResourceString(R.string.payees_url);

    public PayeeRequest()
    {
        setMethodType(1);
    }

    @Override
    public String getRequestBody() throws Exception
    {
        // Query filtered on the ACTIVE payee status
        return serialize(new PayeeQuery());
    }

    @Override
    public JsonResponseParser getResponseHandler(String inJson)
    {
        return new PayeeParser();
    }

    @Override
    public String getURL()
    {
        return mStrBaseUrl + PAYEE_URL;
    }

    /**
     * Body built by getRequestBody. It ignores mBaseInfoObj and always asks for status ACTIVE.
     */
    @Root(name = "PayeeQuery", strict = false)
    @Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
    public static class PayeeQuery extends BaseInfoObj
    {
        @Element(name = "status")
        @Path("filter")
        private String mStatus = "ACTIVE";

        /**
         * Private, so only PayeeRequest builds this query.
         */
        private PayeeQuery() {}
    }
}
