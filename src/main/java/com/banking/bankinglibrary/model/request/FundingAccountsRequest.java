/*
 * Lists bill-pay funding accounts with method type 2. The URL is the base URL plus a fixed
 * resource path, so no info object is read, and FundingAccountsResponseParser parses the reply.
 */
package com.banking.bankinglibrary.model.request;

import parsers.FundingAccountsResponseParser;
import parsers.JsonResponseParser;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

public class FundingAccountsRequest extends BillPayBaseRequest {
	
	public FundingAccountsRequest() {
		setMethodType(2);
	}
	@Override
	public String getURL() {
		// The path is looked up on every call, not cached in a static field as EditPaymentRequest
		// does.
		final String RESOURCE_PATH = Utils.getResourceString(R.string.funding_accounts_url);
		String resourcePath = mStrBaseUrl + RESOURCE_PATH;
		return resourcePath;
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseData) {

		return new FundingAccountsResponseParser();
	}

	
	
	

}
