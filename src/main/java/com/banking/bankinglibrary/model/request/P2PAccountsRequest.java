/*
 * Reads the customer's P2P accounts with method type 2 and parses them with
 * P2PAccountsResponseParser. The URL template is filled with the fiid and customer id from the
 * P2PAccountsInfoObj in mBaseInfoObj, then prefixed with the base URL.
 */
package com.banking.bankinglibrary.model.request;

import parsers.JsonResponseParser;
import parsers.P2PAccountsResponseParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PAccountsInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PAccountsRequest extends P2PServiceRequest {

	public P2PAccountsRequest() {
		super();
		setMethodType(2);
	}

	public JsonResponseParser getResponseHandler(String strResponseBody) {
		return new P2PAccountsResponseParser();
	}
	
	public String getURL() {
		P2PAccountsInfoObj bean = (P2PAccountsInfoObj) this.mBaseInfoObj;

		String p2pAccountUrl = Utils.getFormattedString(R.string.p2p_accounts_url, bean.getFIID(), bean.getFICustomerId());
		p2pAccountUrl = mStrBaseUrl + p2pAccountUrl;
		return p2pAccountUrl;
	}

}
