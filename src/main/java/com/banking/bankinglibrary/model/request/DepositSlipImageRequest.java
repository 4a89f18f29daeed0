/*
 * Fetches a deposit slip image through the gateway with method type 2. getURL puts fiid, user ID,
 * account ID and the deposit image identifier into the path and then appends query parameters.
 * getRequestHeaders adds the BMA headers to the base set, as CheckImageRequest does, and
 * DepositSlipImageParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import android.net.Uri;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.DepositSlipImageInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import app.network.parsers.DepositSlipImageParser;
import parsers.JsonResponseParser;

import java.net.UnknownHostException;
import java.util.Map;

public class DepositSlipImageRequest extends GatewayServiceRequest {

	public DepositSlipImageRequest() {
		super();
		setMethodType(2);
	}

	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
		Map<String, String> headers = super.getRequestHeaders();

		addBMAHeaders(headers);

		return headers;
	}

	@Override
	public String getURL() {
		DepositSlipImageInfoObj info = (DepositSlipImageInfoObj) mBaseInfoObj;

		// Unlike the check image request, the image identifier is part of the path here, so it is
		// always present and never an optional query parameter.
		String resourcePath = Utils.getFormattedString(R.string.get_deposit_slip_image_url, Utils.getResourceString(R.string.fiid),
				info.getUserId(), info.getAccountId(), info.getDepositImageIdentifier());
		// The path is parsed into a Uri.Builder so that transDt and then acctIdType are appended,
		// in that order, as encoded query parameters.
		Uri.Builder uriBuilder = Uri.parse(mStrBaseUrl + resourcePath).buildUpon();

		uriBuilder.appendQueryParameter("transDt", info.getTransactionDate());
		uriBuilder.appendQueryParameter("acctIdType", info.getAccountIdType());
		return uriBuilder.toString();
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		return new DepositSlipImageParser();
	}
}
