package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.ScheduledTransferInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.JsonResponseParser;
import parsers.ScheduledTransferDeleteResponseParser;

/**
 * this class will create request parameters and headers which can be used to access delete scheduled transfer api of the gateway server
 */


public class ScheduledTransferDeleteRequest extends GatewayServiceRequest {

    /**
     * constructor for the ScheduledTransferDeleteRequest
     */
    public ScheduledTransferDeleteRequest() {

        //delete request method
        setMethodType(3);
        setLoadingStatusMessageId(R.string.loading_delete_srt_message);

    }

    @Override
    public JsonResponseParser getResponseHandler(String responseCode) {
        return new ScheduledTransferDeleteResponseParser();
    }


    @Override
    public String getURL() {

        // mBaseInfoObj must be a ScheduledTransferInfoObj before this runs, or the cast throws
        // ClassCastException.
        ScheduledTransferInfoObj info = (ScheduledTransferInfoObj) mBaseInfoObj;

        // Argument order must match the placeholders in delete_scheduled_transfers_url: FIID,
        // customer id, then subscription id.
        String requestUrl = Utils.getFormattedString(R.string.delete_scheduled_transfers_url, info.getFIID(),
                info.getFICustomerId(), info.getSubscriptionId());

        return mStrBaseUrl + requestUrl;
    }


}
