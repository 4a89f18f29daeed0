/*
 * Sends money to an intra-FI recipient with method type 1. The URL takes the FI ID from app
 * resources, not from the info object, plus the sender's user ID and the target recipient ID. The
 * same IntraFITransferMoneyInfoObj that supplies those path IDs is serialized whole as the body.
 * IntraFITransferMoneyResponseParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import parsers.IntraFITransferMoneyResponseParser;
import parsers.JsonResponseParser;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.IntraFITransferMoneyInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class IntraFITransferMoneyRequest extends GatewayServiceRequest {

	public IntraFITransferMoneyRequest() {
		setMethodType(1);
	}

	@Override
	public String getURL() {
		IntraFITransferMoneyInfoObj baseInfoObj = (IntraFITransferMoneyInfoObj) mBaseInfoObj;
		String userArgs = Utils.getFormattedString(R.string.intra_fi_transfer_money_url, Utils.getResourceString(R.string.fiid),
				baseInfoObj.getUserId(), baseInfoObj.getToRecipientId());
		
		return mStrBaseUrl+userArgs;
	}

	@Override
	public String getRequestBody() throws Exception {
		IntraFITransferMoneyInfoObj infoObj = (IntraFITransferMoneyInfoObj) mBaseInfoObj;
		String requestBody = serialize(infoObj);
		return requestBody;
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseData) {
		return new IntraFITransferMoneyResponseParser();
	}

	
}
