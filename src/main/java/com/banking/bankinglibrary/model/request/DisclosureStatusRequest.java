/*
 * Updates a disclosure status through the gateway with method type 4. The FIID and product user
 * GUID from DisclosureStatusInfoObj fill the update_disclosure_url template, and the body is just
 * the disclosure taken from that object. DisclosureStatusResponseParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.DisclosureStatusInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.DisclosureStatusResponseParser;
import parsers.JsonResponseParser;

public class DisclosureStatusRequest extends GatewayServiceRequest {

	public DisclosureStatusRequest() {
		super();

		setMethodType(4);
	}

	@Override
	public String getURL() {
		DisclosureStatusInfoObj info = (DisclosureStatusInfoObj)mBaseInfoObj;

		// The FIID comes from the info object, not from the fiid resource that other gateway
		// requests in this package use.
		String resourcePath = Utils.getFormattedString(R.string.update_disclosure_url, info.getFIID(), info.getProductUserGUID());
		return mStrBaseUrl + resourcePath;
	}

	@Override
	public String getRequestBody() throws Exception {

		return serialize(((DisclosureStatusInfoObj)mBaseInfoObj).getDisclosure());
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		return new DisclosureStatusResponseParser();
	}

}
