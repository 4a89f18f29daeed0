/*
 * Builds the gateway request that lists a customer's scheduled transfers. The
 * ScheduledTransferInfoObj in mBaseInfoObj fills the URL, and a ScheduledTransfersResponseParser
 * reads any response.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.ScheduledTransferInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.JsonResponseParser;
import parsers.ScheduledTransfersResponseParser;

public class ScheduledTransfersRequest extends GatewayServiceRequest {


    /**
     * the default constructor
     */
    public ScheduledTransfersRequest() {

        setMethodType(2);
        setLoadingStatusMessageId(R.string.loading_get_srt_message);

    }


    @Override
    public JsonResponseParser getResponseHandler(String responseCode) {

        return new ScheduledTransfersResponseParser();
    }



    @Override
    public String getURL() {

        // The cast throws ClassCastException unless mBaseInfoObj holds a ScheduledTransferInfoObj
        // before getURL is called.
        ScheduledTransferInfoObj info = (ScheduledTransferInfoObj) mBaseInfoObj;

        String requestUrl = Utils.getFormattedString(R.string.get_scheduled_transfers_url, info.getFIID(), info.getFICustomerId());

        return mStrBaseUrl + requestUrl;
    }


}
