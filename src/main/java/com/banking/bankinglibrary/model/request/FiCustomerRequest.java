/*
 * Fetches an FI customer record with method type 2 and no body, since
 * GatewayServiceRequest.getRequestBody returns null. The path is formatted from the FI ID and
 * customer ID of a FiCustomerInfoObj, and FiCustomerResponseParser handles the reply.
 */
package com.banking.bankinglibrary.model.request;

import parsers.FiCustomerResponseParser;
import parsers.JsonResponseParser;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.FiCustomerInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class FiCustomerRequest extends GatewayServiceRequest {

	public FiCustomerRequest() {
		setMethodType(2);
	}
	@Override
	public String getURL() {
		FiCustomerInfoObj baseInfoObj = (FiCustomerInfoObj) mBaseInfoObj;
		String userArgs = Utils.getFormattedString(R.string.get_ficustomer_url, baseInfoObj.getFIID(),
				baseInfoObj.getFICustomerId());

		return mStrBaseUrl+userArgs;
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseData) {
		return new FiCustomerResponseParser();
	}

	
}
