/*
 * Verifies out-of-band confirmation for a high-risk transaction with method type 1. The body never
 * comes from mBaseInfoObj; it is a fixed AuthToken element holding only requestChannel. The
 * VerifyOOBHighRiskInfoObj in mBaseInfoObj supplies the transaction id for the URL and the state
 * handle for the header. Here the state handle is read from that bean, not from session headers as
 * OOBInitHighRiskRequest does.
 */
package com.banking.bankinglibrary.model.request;

import parsers.JsonResponseParser;
import parsers.OOBHighRiskResponseParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.VerifyOOBHighRiskInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

public class OOBVerifyHighRiskRequest extends GatewayServiceRequest {
	/**
	 * These Simple XML annotations give the body its AuthToken root, its namespace prefixes and
	 * the requestChannel element; strict=false lets reading skip elements not mapped here.
	 */
	@NamespaceList({
			@Namespace(prefix="ns2", reference="http://schema.intuit.com/fs/common/v2"),
			@Namespace(prefix="", reference="http://schema.intuit.com/platform/integration/identity/authToken/v2"),
			@Namespace(prefix="ns3", reference="http://schema.intuit.com/domain/banking/notification/v2"),
			@Namespace(prefix="ns4", reference="http://schema.intuit.com/domain/banking/fiCustomer/v2")
	 	})
	@Root(name = "AuthToken", strict=false)
	public static class VerifyHighRiskEmptyInfo extends BaseInfoObj {

		@Element(name = "requestChannel")
		private String mRequestChannel = "MOBILE_APP";

		// Private, so only the outer class creates one, and it makes a new one on each
		// getRequestBody call.
		private VerifyHighRiskEmptyInfo() {}
	}

	public OOBVerifyHighRiskRequest(){
		super();
		setMethodType(1);
	}
	
	@Override
	public String getRequestBody() throws Exception {
		VerifyHighRiskEmptyInfo bean = new VerifyHighRiskEmptyInfo();
		return serialize(bean);
	}
	
	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException
	{
		Map<String,String> requestHeaders = super.getRequestHeaders();
		VerifyOOBHighRiskInfoObj bean = (VerifyOOBHighRiskInfoObj) mBaseInfoObj;
		String stateHandle =  bean.getStateHandle();
		// When the bean has no state handle, the header is left out.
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
		VerifyOOBHighRiskInfoObj bean = (VerifyOOBHighRiskInfoObj)this.mBaseInfoObj;
		
		String requestUrl = mStrBaseUrl + 
				Utils.getFormattedString(R.string.highrisk_transaction_verify_oob_v5, Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)), bean.getTrnxId());
		
		return requestUrl;
	}
	
}
