/*
 * Posts a P2P contact with method type 1 and parses the reply with P2PContactPostResponseParser.
 * Only the contact held by the P2PContactPostInfoObj is serialized as the body, not the whole
 * bean. The bean's fiid and customer id fill the URL template behind the base URL.
 */
package com.banking.bankinglibrary.model.request;

import parsers.JsonResponseParser;
import parsers.P2PContactPostResponseParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.P2PContactPostInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class P2PContactPostRequest extends P2PServiceRequest{

	public P2PContactPostRequest()
	{
		super();
		setMethodType(1);
	}

	@Override
	public String getRequestBody() throws Exception {
		return serialize(((P2PContactPostInfoObj)this.mBaseInfoObj).getContact());
	} 
	
	@Override
	public JsonResponseParser getResponseHandler(String strResponseBody) {
		return new P2PContactPostResponseParser();
	}

	@Override
	public String getURL() {
		P2PContactPostInfoObj bean = (P2PContactPostInfoObj) this.mBaseInfoObj;
		String p2pContactPost = Utils.getFormattedString(R.string.p2p_contact_post_url,
                bean.getFIID(), bean.getFICustomerId());
		p2pContactPost = mStrBaseUrl + p2pContactPost;
		return p2pContactPost;
	}

}
