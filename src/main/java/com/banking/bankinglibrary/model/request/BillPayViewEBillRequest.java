/*
 * Fetches a viewable e-bill with method type 2 and no body. The bill ID from
 * BillPayViewEBillInfoObj fills the view_ebill_url template, and BillPayViewEBillResponseParser
 * handles the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayViewEBillInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.BillPayViewEBillResponseParser;
import parsers.JsonResponseParser;

public class BillPayViewEBillRequest extends BillPayBaseRequest {

	public BillPayViewEBillRequest() {
		super();
		setMethodType(2);
	}

	@Override
	public String getURL() {
		return mStrBaseUrl + Utils.getFormattedString(R.string.view_ebill_url, ((BillPayViewEBillInfoObj)mBaseInfoObj).getBillId());
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		return new BillPayViewEBillResponseParser();
	}

}
