/*
 * Deletes one intra-FI recipient with method type 3 and no body. The path formats the FI ID,
 * customer ID and recipient ID with the same resource as IntraFIRecipientRequest, so the two
 * requests differ only in method type. Both share IntraFIRecipientResponseParser.
 */
package com.banking.bankinglibrary.model.request;

import parsers.IntraFIRecipientResponseParser;
import parsers.JsonResponseParser;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.IntraFIRecipientInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class IntraFIRecipientDeleteRequest extends GatewayServiceRequest {

	public IntraFIRecipientDeleteRequest() {
		setMethodType(3);
	}

	@Override
	public String getURL() {
		IntraFIRecipientInfoObj baseInfoObj = (IntraFIRecipientInfoObj) mBaseInfoObj;
		String userArgs = Utils.getFormattedString(R.string.intra_fi_recipient_url, baseInfoObj.getFIID(),
				baseInfoObj.getFICustomerId(), baseInfoObj.getRecipientId());

		return mStrBaseUrl + userArgs;
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseData) {
		return new IntraFIRecipientResponseParser();
	}
	
}
