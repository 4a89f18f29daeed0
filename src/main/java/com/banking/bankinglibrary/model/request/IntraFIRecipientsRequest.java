/*
 * Lists a customer's intra-FI recipients with method type 2. It reads the same
 * IntraFIRecipientInfoObj as the single-recipient requests, but only the FI ID and customer ID go
 * into a separate list path, so any recipient ID is ignored. Replies go to
 * IntraFIRecipientsResponseParser.
 */
package com.banking.bankinglibrary.model.request;

import parsers.IntraFIRecipientsResponseParser;
import parsers.JsonResponseParser;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.IntraFIRecipientInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class IntraFIRecipientsRequest extends GatewayServiceRequest {

	public IntraFIRecipientsRequest() {
		setMethodType(2);
	}
	@Override
	public String getURL() {
		IntraFIRecipientInfoObj baseInfoObj = (IntraFIRecipientInfoObj) mBaseInfoObj;
		String userArgs = Utils.getFormattedString(R.string.intra_fi_recipients_url, baseInfoObj.getFIID(),
				baseInfoObj.getFICustomerId());

		return mStrBaseUrl+userArgs;
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseData) {
		return new IntraFIRecipientsResponseParser();
	}

	
}
