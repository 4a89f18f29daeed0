/*
 * Reads one bill payment by ID with method type 2. The payment ID from a GetPaymentInfoObj is
 * formatted into the payment path and appended to the base URL. The reply goes to
 * PaymentResponseParser, the same parser EditPaymentRequest uses.
 */
package com.banking.bankinglibrary.model.request;

import parsers.JsonResponseParser;
import parsers.PaymentResponseParser;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.GetPaymentInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class GetPaymentRequest extends BillPayBaseRequest {


	public GetPaymentRequest() {
		setMethodType(2);
	}

	@Override
	public String getURL() {
		String resourcePath = Utils.getFormattedString(R.string.get_payment_url, ((GetPaymentInfoObj) mBaseInfoObj).getPaymentId());
		return mStrBaseUrl + resourcePath;
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseData) {
		return new PaymentResponseParser();
	}

}
