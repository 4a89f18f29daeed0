/*
 * Posts a disclosures query from the info object to the bill-pay documents path and parses the
 * reply with BillPayDisclosuresParser.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayDisclosuresInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.BillPayDisclosuresParser;
import parsers.JsonResponseParser;

public class BillPayDisclosuresRequest extends BillPayBaseRequest
{
	public BillPayDisclosuresRequest()
	{
		setMethodType(REQUEST_METHOD_POST);
	}

	@Override
	public String getRequestBody() throws Exception
	{
		// The cast requires a BillPayDisclosuresInfoObj; only its query object, not the info
		// object itself, becomes the body.
		return serialize(((BillPayDisclosuresInfoObj) mBaseInfoObj).getDisclosuresQuery());
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseXML)
	{
		return new BillPayDisclosuresParser();
	}

	@Override
	public String getURL()
	{
		String url = Utils.getResourceString(R.string.billpay_documents);
		return mStrBaseUrl + url;
	}
}
