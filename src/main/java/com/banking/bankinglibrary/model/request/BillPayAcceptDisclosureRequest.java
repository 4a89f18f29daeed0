/*
 * Posts the user's acceptance of bill-pay disclosures. The body is the accept-disclosure data
 * taken from the info object, sent with the bill-pay headers to the documents path.
 * BillPayAcceptDisclosureResponseParser handles the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayDisclosureAcceptInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.BillPayAcceptDisclosureResponseParser;
import parsers.JsonResponseParser;

public class BillPayAcceptDisclosureRequest extends BillPayBaseRequest
{
	public BillPayAcceptDisclosureRequest()
	{
		setMethodType(REQUEST_METHOD_POST);
	}

	@Override
	public String getRequestBody() throws Exception
	{
		return serialize(((BillPayDisclosureAcceptInfoObj) mBaseInfoObj).getAcceptDisclosureData());
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseXML)
	{
		return new BillPayAcceptDisclosureResponseParser();
	}

	@Override
	public String getURL()
	{
		// BillPayDisclosuresRequest uses the same path; the two differ in body and parser, not
		// URL.
		String url = Utils.getResourceString(R.string.billpay_documents);
		return mStrBaseUrl + url;
	}
}
