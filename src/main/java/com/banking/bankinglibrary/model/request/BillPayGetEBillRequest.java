/*
 * Fetches one e-bill by ID with method type 2 and no request body of its own. getURL formats the
 * bill ID from BillPayGetEBillInfoObj into the get_ebill_url template, and
 * BillPayGetEBillResponseParser handles the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayGetEBillInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.BillPayGetEBillResponseParser;
import parsers.JsonResponseParser;

public class BillPayGetEBillRequest extends BillPayBaseRequest {

	public BillPayGetEBillRequest() {
		super();

		setMethodType(2);
	}

	@Override
	public String getURL() {
		// The info object must be set before getURL runs, since the bill ID is read from it on
		// every call.
		return mStrBaseUrl + Utils.getFormattedString(R.string.get_ebill_url, ((BillPayGetEBillInfoObj)mBaseInfoObj).getBillId());
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		return new BillPayGetEBillResponseParser();
	}

}
