/*
 * Builds the gateway request that fetches scheduled bill payments. getURL appends a
 * resource-configured path to the inherited base URL, getRequestBody serializes a fresh
 * PaymentQuery as the body, and getResponseHandler returns a ScheduledBillResponseParser whatever
 * the response code. PaymentQuery always carries the same three status filters, so the body is the
 * same on every call.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.JsonResponseParser;
import parsers.ScheduledBillResponseParser;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

public class ScheduledBillRequest extends BillPayBaseRequest {
    /**
     * Resolved once when the class loads, so later resource changes do not reach it.
     */
    private static final String BILL_URL = Utils.getResourceString(R.string.get_scheduled_bill_url);

    /**
     * the default constructor
     */
    public ScheduledBillRequest() {

        setMethodType(1);

    }


    @Override
    public JsonResponseParser getResponseHandler(String responseCode) {

        return new ScheduledBillResponseParser();
    }

    @Override
    public String getURL() {

        return mStrBaseUrl + BILL_URL;
    }

    @Override
    public String getRequestBody() throws Exception {
        // The query takes no caller input, and each call serializes the same three-status filter.
        PaymentQuery pmtQuery= new PaymentQuery();
        return serialize(pmtQuery);
    }

    @Root(name="PaymentQuery", strict= false)
    @Namespace(reference = "http://www.paymentcdm.example/payment/cdm/v1")
    public static class  PaymentQuery extends BaseInfoObj{



        @ElementList(entry = "status", inline = true)
        @Path("filter")
        private ArrayList<Status> mStatus;

        public PaymentQuery(){

        mStatus = new ArrayList<Status>();
            mStatus.add(new Status("PENDING"));
            mStatus.add(new Status("SCHEDULED"));
            mStatus.add(new Status("IN_PROCESS"));

        }
    }

    @Root(name = "status", strict = false)
    public static class Status{

        private String mState;

        public Status(String state){
            mState=state;

        }

        @Text
        public String getState(){

            return mState ;
        }
    }
}
