/*
 * Fetches a check image through the gateway with method type 2. getURL fills the
 * get_check_image_url template with fiid, user ID and account ID, then appends query parameters
 * through Uri.Builder. getRequestHeaders adds the BMA headers to the base set, and
 * CheckImageResponseParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import android.net.Uri;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.CheckImageInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import parsers.CheckImageResponseParser;
import parsers.JsonResponseParser;

import java.net.UnknownHostException;
import java.util.Map;

public class CheckImageRequest  extends GatewayServiceRequest {

	public CheckImageRequest() {
		super();

		setMethodType(2);
	}

	@Override
	public String getURL() {
		CheckImageInfoObj info = (CheckImageInfoObj)mBaseInfoObj;

		String resourcePath = Utils.getFormattedString(R.string.get_check_image_url,
			Utils.getResourceString(R.string.fiid),
			info.getUserId(),
			info.getAccountId());

		// Uri.Builder is used so the query values are appended as encoded parameters instead of
		// being concatenated by hand.
		Uri.Builder uriBuilder = Uri.parse(mStrBaseUrl + resourcePath).buildUpon();


		// The image identifier is optional: when it is null the parameter is left out entirely, so
		// the query starts with transDt.
		if (null != info.getCheckImageIdentifier()) {

			uriBuilder.appendQueryParameter("checkImgIdentifier", info.getCheckImageIdentifier());
		}

		// These three parameters are always appended, in this order after any checkImgIdentifier,
		// for example ?checkImgIdentifier=a&transDt=b&chkNum=c&acctIdType=d.
		uriBuilder.appendQueryParameter("transDt", info.getTransactionDate());
		uriBuilder.appendQueryParameter("chkNum", info.getCheckNumber());
		uriBuilder.appendQueryParameter("acctIdType", info.getAccoutIdType());

		return uriBuilder.toString();
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		return new CheckImageResponseParser();
	}

	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
		Map<String, String> headers = super.getRequestHeaders();

		addBMAHeaders(headers);

		return headers;
	}

}
