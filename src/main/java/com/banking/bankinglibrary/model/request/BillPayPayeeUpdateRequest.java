/*
 * Sends a payee update with method type 4 to the fixed payees_url path. The body is the payee
 * taken from BillPayPayeeUpdateInfoObj, and the reply is read by BillPayPayeeResponseParser, the
 * same parser BillPayPayeeRequest uses.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayPayeeUpdateInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.JsonResponseParser;
import parsers.BillPayPayeeResponseParser;

public class BillPayPayeeUpdateRequest extends BillPayBaseRequest {

	/**
	 * Looked up once at class initialization, not per request, so every instance posts to the same
	 * path.
	 */
	private static final String PAYEE_URL = Utils.getResourceString(R.string.payees_url);

	public BillPayPayeeUpdateRequest() {
		super();

		setMethodType(4);
	}

	@Override
	public String getURL() {
		return mStrBaseUrl + PAYEE_URL;
	}

	@Override
	public String getRequestBody() throws Exception {

		// Only the wrapped payee is serialized, not the info object around it.
		return serialize(((BillPayPayeeUpdateInfoObj)mBaseInfoObj).getPayee());
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		return new BillPayPayeeResponseParser();
	}

}
