/*
 * Builds a gateway request that activates an offer. The URL is formatted from the fiid resource,
 * the session's selected account GUID, and the account and offer ids in mBaseInfoObj. The request
 * sends an empty body.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.PRActivateOfferInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.session.SessionState;

import handlers.ActivateOfferResponseHandler;
import parsers.JsonResponseParser;

public class PRActivateOfferRequest extends GatewayServiceRequest {

	/**
	 * Constructor to set the parameters required by super class
	 */
	public PRActivateOfferRequest() {
		setMethodType(4);
	}

	@Override
	public String getURL() {
		// mBaseInfoObj must be a PRActivateOfferInfoObj, or this cast throws.
		PRActivateOfferInfoObj info = (PRActivateOfferInfoObj) mBaseInfoObj;
		String reqUrl = Utils.getFormattedString(R.string.pr_activateoffer_url,
				Utils.getString(R.string.fiid), SessionState.getInstance().getSelectedAccountGuid(),
				info.getAccountId(), info.getOfferId());
		return mStrBaseUrl + reqUrl;
	}

	@Override
	public String getRequestBody() {
		return "";
	}

	@Override
	public JsonResponseParser getResponseHandler(String jsonString) {
		// A new handler is returned on each call, and jsonString is not used.
		return new ActivateOfferResponseHandler();
	}

}
