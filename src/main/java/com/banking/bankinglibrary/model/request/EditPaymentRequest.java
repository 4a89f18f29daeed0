/*
 * Sends an edited bill payment with method type 4 to the scheduled bill-payment path. The body is
 * only the Payment held by the PaymentInfoObj, and PaymentResponseParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import parsers.JsonResponseParser;
import parsers.PaymentResponseParser;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.PaymentInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class EditPaymentRequest extends BillPayBaseRequest {
	/**
	 * Resolved once when the class loads, so the resource must be readable by then, and every
	 * instance shares this value.
	 */
	private final static String PAYMENT_URL = Utils.getResourceString(R.string.scheduled_bill_payment_url);
	
	
	public EditPaymentRequest() {
		setMethodType(4);
	}

	@Override
	public String getURL() {
		String fullUrl = mStrBaseUrl + PAYMENT_URL;
		return fullUrl;
	}

	@Override
	public String getRequestBody() throws Exception {
		PaymentInfoObj paymentInfoObj = (PaymentInfoObj) mBaseInfoObj;
		return serialize(paymentInfoObj.getPayment());
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseData) {
		return new PaymentResponseParser();
	}

	
}
