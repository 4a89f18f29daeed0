/*
 * Looks up a customer ID through the gateway with method type 2. The URL combines the fiid
 * resource with the account GUID currently selected in the SessionState singleton, so the result
 * follows whichever account the session has selected when getURL runs.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import parsers.BillsUserIdResponseParser;
import parsers.JsonResponseParser;
import app.session.SessionState;

import java.net.UnknownHostException;
import java.util.Map;

public class BillsUserIdRequest extends GatewayServiceRequest
{
	public BillsUserIdRequest()
	{
		super();
		setMethodType(2);
	}

	@Override
	public String getURL() {

		// The template takes two arguments in this order: the fiid resource first, then the
		// selected account GUID.
		String strApiUrl  = Utils.getFormattedString(R.string.customer_id_url, Utils.getResourceString(R.string.fiid),
				SessionState.getInstance().getSelectedAccountGuid());

		return mStrBaseUrl + strApiUrl;
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		return new BillsUserIdResponseParser();
	}
	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException,
	GWSecurityException, SecureVaultException {
		// The base headers are kept, and one extra header is added whose name and value come from
		// the cache_control and no_cache resources.
		Map<String,String>headers=super.getRequestHeaders();
		headers.put(Utils.getResourceString(R.string.cache_control), Utils.getResourceString(R.string.no_cache));
		return headers;
	}
}
