/*
 * Builds a gateway request for the user's offers. The URL uses only the fiid resource and the
 * account GUID selected in the session.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import app.session.SessionState;

import handlers.UserOffersResponseHandler;
import parsers.JsonResponseParser;

public class PRUserOffersRequest extends GatewayServiceRequest {
	
	public PRUserOffersRequest() {
		setMethodType(2);
	}

	@Override
	public JsonResponseParser getResponseHandler(String jsonString) {
		return new UserOffersResponseHandler();
	}

	@Override
	public String getURL() {
		// The URL follows whichever account is selected when it is built.
		String reqUrl = Utils.getFormattedString(R.string.pr_getuseroffers_url, Utils.getString(R.string.fiid), SessionState.getInstance().getSelectedAccountGuid());
		return mStrBaseUrl + reqUrl;
	}
	
}
