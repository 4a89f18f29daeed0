/*
 * Starts out-of-band verification for a high-risk transaction with method type 1. The body is the
 * InitOOBHighRiskInfoObj from mBaseInfoObj, serialized. The URL carries the normalized fiid and
 * that bean's transaction id. Headers extend the gateway headers with the session's state handle.
 */
package com.banking.bankinglibrary.model.request;

import parsers.JsonResponseParser;
import parsers.OOBHighRiskResponseParser;
import app.session.SessionState;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.InitOOBHighRiskInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class OOBInitHighRiskRequest extends GatewayServiceRequest {
	
	public OOBInitHighRiskRequest()
	{
		super();
		setMethodType(1);
	}

	@Override
	public String getRequestBody() throws Exception {
		return serialize((InitOOBHighRiskInfoObj)this.mBaseInfoObj);
	}

	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException
	{
		Map<String,String> requestHeaders = super.getRequestHeaders();
		HashMap<String, String> map = SessionState.getInstance().getHeaders();
		// A missing session header map and a missing entry both leave stateHandle null. In either
		// case no state-handle header is added and the parent's headers go out unchanged.
		String stateHandle = null;
		if (map != null) {
			stateHandle = map.get(Utils.getResourceString(R.string.intuit_ifs_statehandle));
		}
		if (stateHandle != null) {
			requestHeaders.put(Utils.getResourceString(R.string.intuit_ifs_statehandle), stateHandle);
		}
		return requestHeaders;
	}

	@Override 
	public JsonResponseParser getResponseHandler(String strResponseBody) {
		return new OOBHighRiskResponseParser();
	}
	
	@Override 
	public String getURL() {
		InitOOBHighRiskInfoObj bean = (InitOOBHighRiskInfoObj)this.mBaseInfoObj;
		
		String requestUrl = mStrBaseUrl + 
				Utils.getFormattedString(R.string.highrisk_transaction_init_oob_v5, Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)), bean.getTrnxId());
		
		return requestUrl;
	}
}
