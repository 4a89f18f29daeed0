/*
 * Fetches out-of-band destinations with method type 2 and parses them with
 * OOBDestinationsResponseParser. The URL is the base URL plus a template filled with the
 * normalized fiid resource and the customer id from the OOBDestinationsInfoObj in mBaseInfoObj.
 */
package com.banking.bankinglibrary.model.request;

import parsers.JsonResponseParser;
import parsers.OOBDestinationsResponseParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.OOBDestinationsInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class OOBDestinationsRequest extends GatewayServiceRequest {

	public OOBDestinationsRequest(){
		setMethodType(2);
	}


	@Override
	public JsonResponseParser getResponseHandler(String strResponseBody) {
		return new OOBDestinationsResponseParser();
	}

	@Override
	public String getURL() {
		OOBDestinationsInfoObj bean = (OOBDestinationsInfoObj) this.mBaseInfoObj;
		String destinationsUrl = mStrBaseUrl + Utils.getFormattedString(R.string.get_oob_destinations,
				Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)), bean.getFICustomerId());
		return destinationsUrl;
	}
}
