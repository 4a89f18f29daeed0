/*
 * Obtains client credentials through the MFA base request with method type 1. The URL is the
 * client_credential template filled with the normalized fiid. getRequestHeaders signs that same
 * URL into an authorization header and can add a CallSign journey header. getResponseHandler
 * chooses an XML or plain-text parser from the response content type.
 */
package com.banking.bankinglibrary.model.request;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.callsign.CallSignHelper;
import com.banking.bankinglibrary.model.request.beans.ClientCredentialInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import oauth.signing.OAuthUtil;
import parsers.ClientCredentialTextResponseParser;
import parsers.ClientCredentialXmlResponseParser;
import parsers.JsonResponseParser;

import java.net.UnknownHostException;
import java.util.Map;

public class ClientCredentialRequest  extends MFABaseRequest {

	public ClientCredentialRequest() {
		super();

		setMethodType(1);
	}

	@Override
	public String getURL() {

		String diId = Utils.normalizeDiId(Utils.getResourceString(R.string.fiid));

		String relativeUrl = Utils.getFormattedString(R.string.client_credential, diId);

		return mStrBaseUrl + relativeUrl;
	}

	@Override
	public Map<String,String> getRequestHeaders() throws GWSecurityException, UnknownHostException, SecureVaultException {
		Map<String,String> headers = super.getRequestHeaders();

		// construct the authorization header and add it to the header list
		ClientCredentialInfoObj obj = (ClientCredentialInfoObj)mBaseInfoObj;
		// With no info object set, no authorization header is added and only the base headers,
		// plus any journey header, are sent.
		if ( obj != null ) {
			// The URL signed here comes from getURL, so the signature always covers the same
			// address the request is sent to. The user name, password, TOTP token ID and one-time
			// passcode all come from the info object.
			String authHeaderValue = OAuthUtil.signPlaintextLoginUrl(obj.getUserName(), obj.getPassword(), obj.getTotpTokenId(),
															 obj.getOneTimePasscode(), Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)),
															 getURL());
			headers.put(Utils.getResourceString(R.string.authorization), authHeaderValue);
		}

		// This is the same journey-header rule as in ChangePasswordRequest, applied after the
		// authorization header.
		CallSignHelper callSignHelper = CallSignHelper.INSTANCE;
		if(callSignHelper.isEnabled() && !TextUtils.isEmpty(callSignHelper.getJourneyId())){
			headers.put(Utils.getResourceString(R.string.ad_journey_id), callSignHelper.getJourneyId());
		}

		return headers;
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {

		// The content type must not be null because equalsIgnoreCase is called on it; matching
		// ignores case, so "Application/XML" also selects the XML parser.
		if (responseContentType.equalsIgnoreCase("application/xml")) {
			return new ClientCredentialXmlResponseParser(getRequestType());
		}
		if (responseContentType.equalsIgnoreCase("text/plain")) {
			return new ClientCredentialTextResponseParser();
		} else {
			// Any content type other than application/xml or text/plain yields no parser at all.
			return null;
		}
	}

}
