/*
 * Posts the whole BillPayPayeePaymentHistoryInfoObj as the body, with method type 1, to the path
 * in the get_scheduled_bill_url resource. The reply goes to a
 * BillPayPayeePaymentHistoryResponseParser built with the payee ID from that same info object.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayPayeePaymentHistoryInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.BillPayPayeePaymentHistoryResponseParser;
import parsers.JsonResponseParser;

public class BillPayPayeePaymentHistoryRequest extends BillPayBaseRequest {

	/**
	 * Resolved once, when the class is initialized, so the resource lookup in Utils must already
	 * work before the first instance is created.
	 */
	private static final String PAYMENT_URL = Utils.getResourceString(R.string.get_scheduled_bill_url);

	public BillPayPayeePaymentHistoryRequest() {
		super();

		setMethodType(1);
	}

	@Override
	public String getURL() {
		return mStrBaseUrl + PAYMENT_URL;
	}

	@Override
	public String getRequestBody() throws Exception {
		return serialize((BillPayPayeePaymentHistoryInfoObj)mBaseInfoObj);
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		// The payee ID handed to the parser comes from the same info object that getRequestBody
		// serialized.
		return new BillPayPayeePaymentHistoryResponseParser(((BillPayPayeePaymentHistoryInfoObj)mBaseInfoObj).getPayeeId());
	}
}
