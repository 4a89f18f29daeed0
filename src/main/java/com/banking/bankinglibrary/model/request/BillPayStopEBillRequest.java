/*
 * Stops e-bills for a payee with method type 3 and no body. The payee ID from
 * BillPayStopEBillInfoObj fills the stop_ebill_url template, and BillPayStopEBillResponseParser
 * reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayStopEBillInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.BillPayStopEBillResponseParser;
import parsers.JsonResponseParser;

public class BillPayStopEBillRequest extends BillPayBaseRequest {

	public BillPayStopEBillRequest() {
		super();

		setMethodType(3);
	}

	@Override
	public String getURL() {
		BillPayStopEBillInfoObj stopEbillInfoObj = (BillPayStopEBillInfoObj)mBaseInfoObj;

		// The path is rebuilt from the current info object on each call, so changing the info
		// object changes the target payee.
		return mStrBaseUrl + Utils.getFormattedString(R.string.stop_ebill_url, stopEbillInfoObj.getPayeeId());
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		return new BillPayStopEBillResponseParser();
	}

}
