/*
 * Starts an out-of-band MFA challenge with method type 1. The URL formats the normalized FI ID
 * into the v5 init path, and the body is the serialized InitOOBwithDestInfoObj. Headers are those
 * of MFABaseRequest plus an optional journey ID from CallSignHelper. Replies go to
 * InitiateOOBResponseParser.
 */
package com.banking.bankinglibrary.model.request;

import android.text.TextUtils;

import parsers.InitiateOOBResponseParser;
import parsers.JsonResponseParser;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.callsign.CallSignHelper;
import com.banking.bankinglibrary.model.request.beans.InitOOBwithDestInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class InitiateOOBRequest extends MFABaseRequest {

	public InitiateOOBRequest() {
		setMethodType(1);
	}

	@Override
	public String getURL() {

		// The FI ID resource passes through Utils.normalizeDiId before being formatted into the
		// path.
		String strFIId = Utils.normalizeDiId(Utils.getResourceString(R.string.fiid));

		String userArgs = Utils.getFormattedString(R.string.retrieve_init_oob_v5, strFIId);

		return mStrBaseUrl + userArgs;
	}

	@Override
	public String getRequestBody() throws Exception {
		InitOOBwithDestInfoObj initOOBInfoObj = (InitOOBwithDestInfoObj) mBaseInfoObj;
		return serialize(initOOBInfoObj);
	}

	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
		Map<String, String> headerMap = super.getRequestHeaders();
		CallSignHelper callSignHelper = CallSignHelper.INSTANCE;
		// The journey header is added only when CallSign is enabled and its journey ID is neither
		// null nor empty, since TextUtils.isEmpty covers both cases. Otherwise the inherited
		// headers are returned unchanged.
		if (callSignHelper.isEnabled() && !TextUtils.isEmpty(callSignHelper.getJourneyId())) {
			String journeyId = callSignHelper.getJourneyId();
			headerMap.put(Utils.getResourceString(R.string.ad_journey_id), journeyId);
		}
		return headerMap;
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseData) {

		return new InitiateOOBResponseParser();
	}

}
