/*
 * Adds the bill-pay headers on top of those from GatewayServiceRequest: the fiid, the selected
 * account's guid and id from the session, a bill app token, and a disclosure flag when disclosures
 * should be shown. Its parser and URL are null, and the bill-pay request classes that extend it
 * override both.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import parsers.JsonResponseParser;
import app.session.SessionState;

import java.net.UnknownHostException;
import java.util.Map;

public class BillPayBaseRequest extends GatewayServiceRequest
{
	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException
	{
		Map<String, String> requestCommonHeaders = super.getRequestHeaders();

		requestCommonHeaders.put(Utils.getResourceString(R.string.intuit_payment_fiid), Utils.getResourceString(R.string.fiid));
		// Account values are read from the session each time headers are built, so they follow
		// whichever account is selected at that moment.
		requestCommonHeaders.put(Utils.getResourceString(R.string.intuit_payment_urid), SessionState.getInstance().getSelectedAccountGuid());
		requestCommonHeaders.put(Utils.getResourceString(R.string.intuit_payment_cid), SessionState.getInstance().getSelectedAccountId());
		requestCommonHeaders.put(Utils.getResourceString(R.string.intuit_payment_app_token), Utils.getResourceString(R.string.bill_app_token));

		if (Utils.shouldShowBillPayDisclosures())
		{
			// The header is left out, rather than set to "false", when disclosures are not shown.
			requestCommonHeaders.put(Utils.getResourceString(R.string.intuit_ldd_required), "true");
		}

		return requestCommonHeaders;
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseXML)
	{
		return null;
	}

	@Override
	public String getURL()
	{
		return null;
	}

}
