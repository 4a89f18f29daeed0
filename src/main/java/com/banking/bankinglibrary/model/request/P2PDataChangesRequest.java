/*
 * Reads P2P data changes with method type 2 and parses them with P2PDataChangesResponseParser. The
 * URL template is filled with the fiid and customer id from the P2PDataChangesInfoObj in
 * mBaseInfoObj, then prefixed with the base URL.
 */
package com.banking.bankinglibrary.model.request;

import parsers.JsonResponseParser;
import parsers.P2PDataChangesResponseParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PDataChangesInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PDataChangesRequest extends P2PServiceRequest {

	public P2PDataChangesRequest(){
		super();
		setMethodType(2);
	}

	
	public JsonResponseParser getResponseHandler(String strResponseBody) {
		return new P2PDataChangesResponseParser();
	}
	
	public String getURL() {
		P2PDataChangesInfoObj bean = (P2PDataChangesInfoObj) this.mBaseInfoObj;

		String p2pDataChangesUrl = Utils.getFormattedString(R.string.p2p_datachanges_url, bean.getFIID(), bean.getFICustomerId());
		p2pDataChangesUrl = mStrBaseUrl + p2pDataChangesUrl;
		return p2pDataChangesUrl;
	}

}
