/*
 * Posts the BusinessDateInfoObj with method type 1 to the billpay_business_date path, resolved
 * once as a static field. BusinessDateResponseParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BusinessDateInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.BusinessDateResponseParser;
import parsers.JsonResponseParser;

public class BusinessDateRequest extends BillPayBaseRequest {
	/**
	 * Set at class initialization, so the resource lookup must already work when the class first
	 * loads.
	 */
	private static final String sBusinessDateUrl = Utils.getResourceString(R.string.billpay_business_date);

	public BusinessDateRequest() {
		super();

		setMethodType(1);
	}

	@Override
	public String getURL() {

		return mStrBaseUrl + sBusinessDateUrl;
	}

	@Override
	public String getRequestBody() throws Exception
	{
		return serialize((BusinessDateInfoObj) mBaseInfoObj);
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		return new BusinessDateResponseParser();
	}

}
