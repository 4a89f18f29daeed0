/*
 * Cancels a payment with method type 3 and no body. The payment value from CancelPaymentInfoObj
 * fills the cancel_payment_url template, and CancelPaymentResponseParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.CancelPaymentInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.JsonResponseParser;
import parsers.CancelPaymentResponseParser;

public class CancelPaymentRequest extends BillPayBaseRequest {

	public CancelPaymentRequest() {
		super();

		setMethodType(3);
	}

	@Override
	public String getURL() {
		CancelPaymentInfoObj info = (CancelPaymentInfoObj)mBaseInfoObj;

		// Whatever getPayment returns is passed straight to the formatter; no other field of the
		// info object affects the path.
		String resourcePath = Utils.getFormattedString(R.string.cancel_payment_url, info.getPayment());

		return mStrBaseUrl + resourcePath;
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		return new CancelPaymentResponseParser();
	}

}
