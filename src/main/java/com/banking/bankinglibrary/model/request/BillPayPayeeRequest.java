/*
 * Reads or changes one payee. Both the payee ID in the bill_pay_payee_url path and the method type
 * come from the BillPayPayeeInfoObj, and BillPayPayeeResponseParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayPayeeInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.JsonResponseParser;
import parsers.BillPayPayeeResponseParser;

public class BillPayPayeeRequest extends BillPayBaseRequest {

	@Override
	public String getURL() {
		BillPayPayeeInfoObj payeeObj = (BillPayPayeeInfoObj) mBaseInfoObj;

		// The method type is assigned only here, as a side effect of building the URL, so getURL
		// must run before the request's method type is relied on.
		setMethodType(payeeObj.getRequestMethodType());

		return mStrBaseUrl + Utils.getFormattedString(R.string.bill_pay_payee_url, payeeObj.getPayeeId());
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		return new BillPayPayeeResponseParser();
	}

}
