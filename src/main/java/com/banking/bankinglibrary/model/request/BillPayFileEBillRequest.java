/*
 * Sends a serialized e-bill to the path in the get_ebills_url resource, with method type 4 fixed
 * in the constructor. getRequestBody takes the e-bill out of the BillPayFileEBillInfoObj set on
 * the request, and BillPayEBillsResponseParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayFileEBillInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.JsonResponseParser;
import parsers.BillPayEBillsResponseParser;

public class BillPayFileEBillRequest extends BillPayBaseRequest {

	public BillPayFileEBillRequest() {
		super();

		setMethodType(4);
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		return new BillPayEBillsResponseParser();
	}

	@Override
	public String getURL() {
		return mStrBaseUrl + Utils.getResourceString(R.string.get_ebills_url);
	}

	@Override
	public String getRequestBody() throws Exception {

		// The cast means the info object must be a BillPayFileEBillInfoObj, otherwise a
		// ClassCastException is thrown; only its e-bill is serialized, not the whole info object.
		return serialize(((BillPayFileEBillInfoObj)mBaseInfoObj).getEBill());
	}
}
