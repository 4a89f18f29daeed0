/*
 * Posts a global log entry with method type 1, using the serialized GlobalLogInfoObj as the body.
 * The URL is built from the app's FI ID resource and the session's selected account GUID, not from
 * the info object. Headers are the signed gateway headers plus, when TIN is enabled, the business
 * headers and the selected product GUID.
 */
package com.banking.bankinglibrary.model.request;

import parsers.GlobalLogResponseParser;
import parsers.JsonResponseParser;
import app.session.SessionState;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.GlobalLogInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

public class GlobalLogRequest extends GatewayServiceRequest {

	private static final String KEY_DI_BB_PRODUCT_USER_GUID = "di_bb_product_user_guid";
	
	public GlobalLogRequest() {
		setMethodType(1);
	}

	@Override
	public String getRequestBody() throws Exception {
		return serialize((GlobalLogInfoObj) mBaseInfoObj);
	}

	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
		Map<String, String> map = super.getRequestHeaders();
		// addBMAHeaders repeats this TIN check on its own, so this outer check is what keeps the
		// product GUID header out when TIN is disabled.
		if (SessionState.getInstance().isTinEnabled()) {
			addBMAHeaders(map);
			map.put(KEY_DI_BB_PRODUCT_USER_GUID, SessionState.getInstance().getSelectedProductGuid());
		}
		return map;
	}
	
	@Override
	public JsonResponseParser getResponseHandler(String responseData) {
		return new GlobalLogResponseParser();
	}

	@Override
	public String getURL() {
		final String RESOURCE_PATH = Utils.getFormattedString(R.string.global_logging_url, Utils.getResourceString(R.string.fiid),
				SessionState.getInstance().getSelectedAccountGuid());

		final String resourcePath = mStrBaseUrl + RESOURCE_PATH;
		return resourcePath;
	}


}
