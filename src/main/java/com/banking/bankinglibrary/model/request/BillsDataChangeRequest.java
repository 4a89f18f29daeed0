/*
 * Queries the billpay_data_change path with method type 2, with no info object, no parameters and
 * no body. BillsDataChangeResponseParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import parsers.BillsDataChangeResponseParser;
import parsers.JsonResponseParser;

public class BillsDataChangeRequest extends BillPayBaseRequest {

	public BillsDataChangeRequest() {
		super();
		setMethodType(2);
	}

	@Override
	public String getURL() {
		// Unlike the static URL fields in sibling requests, this resource is looked up again on
		// every getURL call.
		String strApiUrl = Utils.getResourceString(R.string.billpay_data_change);

		return mStrBaseUrl + strApiUrl;
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		return new BillsDataChangeResponseParser();
	}
}
