/*
 * Pages through P2P contacts with method type 2, taking every URL value from the
 * P2PContactsInfoObj in mBaseInfoObj.
 */
package com.banking.bankinglibrary.model.request;

import parsers.JsonResponseParser;
import parsers.P2PContactsResponseParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PContactsInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PContactsRequest extends P2PServiceRequest{

	public P2PContactsRequest() {
		super();
		setMethodType(2);
	}

	public JsonResponseParser getResponseHandler(String strResponseBody) {
		return new P2PContactsResponseParser();
	}
	
	public String getURL() {
		P2PContactsInfoObj bean = (P2PContactsInfoObj) this.mBaseInfoObj;
		// The template gets five values in this order: fiid, customer id, page offset, page limit,
		// and whether to return the total contact count. Its placeholders must follow the same
		// order.
		String p2pContactUrl = Utils.getFormattedString(R.string.p2p_contacts_url, bean.getFIID(), bean.getFICustomerId(), bean.getPageOffset(), bean.getPageLimit(), bean.isReturnTotalContactCount());
		p2pContactUrl = mStrBaseUrl + p2pContactUrl;
		return p2pContactUrl;
	}

	
}
