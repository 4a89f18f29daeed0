/*
 * Reads P2P data for one fiid with method type 2 and parses it with P2PFIResponseParser. Only the
 * fiid from the P2PFIInfoObj in mBaseInfoObj goes into the URL template.
 */
package com.banking.bankinglibrary.model.request;

import parsers.JsonResponseParser;
import parsers.P2PFIResponseParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PBaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PFIInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PFIRequest extends P2PServiceRequest {
	
	public P2PFIRequest(){
		super();
		setMethodType(2);
	}
	
	public JsonResponseParser getResponseHandler(String strResponseBody) {
		return new P2PFIResponseParser();
	}
	
	public String getURL() {
		// Any other bean type already fails here with a ClassCastException, so the second cast
		// below cannot fail.
		P2PBaseInfoObj bean = (P2PFIInfoObj) this.mBaseInfoObj;
		String p2pFIUrl = Utils.getFormattedString(R.string.p2p_fi_url, ((P2PFIInfoObj)bean).getFIID());
		p2pFIUrl = mStrBaseUrl + p2pFIUrl;
		return p2pFIUrl;
	}

}
