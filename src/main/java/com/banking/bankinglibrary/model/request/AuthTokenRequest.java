/*
 * Builds the POST that fetches an auth token from the info object set through setBaseInfoObj. Its
 * headers start from the parent's set, drop the state-handle header, and then add quick-link and
 * journey headers when those apply. The URL is the base URL followed by a token path formatted
 * with the normalized fiid resource.
 */
package com.banking.bankinglibrary.model.request;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.callsign.CallSignHelper;
import com.banking.bankinglibrary.model.request.beans.AuthTokenInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.LabeledTimestamp;
import com.banking.bankinglibrary.utils.QuickLinkUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import parsers.JsonResponseParser;
import app.network.parsers.AccessTokenJsonParser;

import java.net.UnknownHostException;
import java.util.Map;

/**
 * Requests an auth token by posting the serialized AuthTokenInfoObj and parses the reply with
 * AccessTokenJsonParser.
 */
public class AuthTokenRequest extends MFABaseRequest
{
	public AuthTokenRequest()
	{
		// Method type 1 is REQUEST_METHOD_POST.
		setMethodType(1);
	}

	@Override
	public String getRequestBody() throws Exception
	{
		// The cast requires the info object set through setBaseInfoObj to be an AuthTokenInfoObj.
		return serialize((AuthTokenInfoObj) mBaseInfoObj);
	}

	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException
	{
		Map<String, String> requestHeaders = super.getRequestHeaders();

		// Map.remove does nothing when the key is absent, so this step is harmless if the parent
		// never added the header.
		requestHeaders.remove(Utils.getResourceString(R.string.intuit_ifs_statehandle));

		// The landing-page label and the fixed app id are added together, and only while a recent
		// unauthorised quick link is recorded; otherwise neither header is sent.
		if (QuickLinkUtils.hasRecentUnauthorisedLink())
		{
			LabeledTimestamp unauthorise = QuickLinkUtils.loadLastUnauthorisedLink();

			requestHeaders.put(Utils.getResourceString(R.string.gl_landing_page), unauthorise.getLabel());
			requestHeaders.put(Utils.getResourceString(R.string.gl_appid), "CMA");
		}

		final CallSignHelper callsign = CallSignHelper.INSTANCE;

		// The journey id is sent only when call sign is enabled and its id is neither null nor
		// empty, which TextUtils.isEmpty checks.
		if (callsign.isEnabled() && !TextUtils.isEmpty(callsign.getJourneyId()))
			requestHeaders.put(Utils.getResourceString(R.string.ad_journey_id), callsign.getJourneyId());

		return requestHeaders;
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseBody)
	{
		return new AccessTokenJsonParser();
	}

	@Override
	public String getURL()
	{
		return mStrBaseUrl + Utils.getFormattedString(R.string.retrieve_auth_token_v5, Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)));
	}
}
