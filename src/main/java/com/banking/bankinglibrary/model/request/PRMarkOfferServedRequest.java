/*
 * Builds a gateway request that marks an offer as served. The URL uses the fiid resource, the
 * session's selected account GUID and the info's CBS account id, and the same info object is
 * serialized as the body.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.PRMarkOfferServedInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.session.SessionState;

import handlers.ActivateOfferResponseHandler;
import parsers.JsonResponseParser;

public class PRMarkOfferServedRequest extends GatewayServiceRequest {

	/**
	 * Constructor to set the parameters required by super class
	 */
	public PRMarkOfferServedRequest() {
		setMethodType(4);
	}

	@Override
	public String getURL() {
		// mBaseInfoObj must be a PRMarkOfferServedInfoObj here and in getRequestBody, or the cast
		// throws.
		PRMarkOfferServedInfoObj info = (PRMarkOfferServedInfoObj) mBaseInfoObj;
		String reqUrl = Utils.getFormattedString(R.string.pr_markofferserved_url,
				Utils.getString(R.string.fiid), SessionState
						.getInstance().getSelectedAccountGuid(),
						info.getCbsAccountId());
		return mStrBaseUrl + reqUrl;
	}

	@Override
	public String getRequestBody() throws Exception {
		PRMarkOfferServedInfoObj info = (PRMarkOfferServedInfoObj) mBaseInfoObj;
		return serialize(info);
	}

	@Override
	public JsonResponseParser getResponseHandler(String jsonString) {
		// It uses the same handler type as offer activation.
		return new ActivateOfferResponseHandler();
	}
	

}
