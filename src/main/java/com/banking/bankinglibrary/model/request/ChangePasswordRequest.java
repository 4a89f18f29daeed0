/*
 * Sends a password change through the MFA base request with method type 1. The URL is the
 * auth_changePinPassword template filled with the normalized fiid, and the body is the whole
 * ChangePasswordInfoObj. getRequestHeaders can add a journey ID header from CallSignHelper, and
 * ChangePasswordResponseParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.callsign.CallSignHelper;
import com.banking.bankinglibrary.model.request.beans.ChangePasswordInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import parsers.ChangePasswordResponseParser;
import parsers.JsonResponseParser;

import java.net.UnknownHostException;
import java.util.Map;

public class ChangePasswordRequest extends MFABaseRequest {

	public ChangePasswordRequest() {
		super();
		setMethodType(1);
	}

	@Override
	public String getURL() {
		// The fiid resource goes through normalizeDiId before formatting; ClientCredentialRequest
		// builds its ID the same way for its URL and its signature.
		String diId = Utils.normalizeDiId(Utils.getResourceString(R.string.fiid));
		String relativeUrl = Utils.getFormattedString(R.string.auth_changePinPassword, diId);

		return mStrBaseUrl + relativeUrl;
	}

	@Override
	public String getRequestBody() throws Exception {

		return serialize((ChangePasswordInfoObj)mBaseInfoObj);
	}

	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
		// The headers from MFABaseRequest come first, so the journey header is added to them
		// rather than replacing them.
		Map<String, String> headers = super.getRequestHeaders();
		CallSignHelper callSignHelper = CallSignHelper.INSTANCE;

		// The header is sent only when CallSign is enabled and the journey ID is neither null nor
		// empty; in every other case the base headers go out unchanged.
		if(callSignHelper.isEnabled() && !TextUtils.isEmpty(callSignHelper.getJourneyId())){
			headers.put(Utils.getResourceString(R.string.ad_journey_id), callSignHelper.getJourneyId());
		}
		return headers;
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		return new ChangePasswordResponseParser();
	}

}
