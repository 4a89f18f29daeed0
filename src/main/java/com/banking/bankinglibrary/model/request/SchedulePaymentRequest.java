/*
 * Schedules a bill payment with method type 1. It serializes the SchedulePaymentInfoObj as the
 * body and sends it to a fixed path under the bill pay base URL.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.SchedulePaymentInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.SchedulePaymentParser;
import parsers.JsonResponseParser;

/**
 * Bill pay request for scheduling a payment.
 * It posts the serialized SchedulePaymentInfoObj and hands the response to a SchedulePaymentParser.
 */
public class SchedulePaymentRequest extends BillPayBaseRequest
{
    /**
     * The path is read once when the class loads, so the string resource must be available at that
     * point, and later changes to it are not seen.
     */
    private static final String PAYMENT_URL = Utils.getResourceString(R.string.scheduled_bill_payment_url);

    public SchedulePaymentRequest()
    {
        setMethodType(1);
    }

    @Override
    public String getRequestBody() throws Exception
    {
        SchedulePaymentInfoObj info = (SchedulePaymentInfoObj) mBaseInfoObj;
        return serialize(info);
    }

    @Override
    public JsonResponseParser getResponseHandler(String inJson)
    {
        return new SchedulePaymentParser();
    }

    @Override
    public String getURL()
    {
        // No per-request values go into the path; everything specific to the payment is in the
        // body.
        return mStrBaseUrl + PAYMENT_URL;
    }
}
