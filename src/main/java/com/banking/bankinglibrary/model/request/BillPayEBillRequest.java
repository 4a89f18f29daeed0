/*
 * Posts an ebill query to the ebills path and serves two kinds of request with one class. The
 * unpaid-ebills type gets one parser and every other type gets another, while the body and URL
 * stay the same.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayEBillInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.BillPayUnpaidEBillsResponseParser;
import parsers.JsonResponseParser;
import parsers.BillPayEBillsResponseParser;

public class BillPayEBillRequest extends BillPayBaseRequest
{
	public BillPayEBillRequest()
	{
		setMethodType(REQUEST_METHOD_POST);
	}

	@Override
	public String getRequestBody() throws Exception
	{
		// The query object, not the whole info object, becomes the XML body for every request
		// type.
		return serialize(((BillPayEBillInfoObj) mBaseInfoObj).getBillQuery());
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseXML)
	{
		// The parser depends on the request type. REQUEST_BILL_PAY_UNPAID_EBILLS gets
		// BillPayUnpaidEBillsResponseParser; any other type, such as REQUEST_BILL_PAY_EBILLS, gets
		// BillPayEBillsResponseParser.
		if (((BillPayEBillInfoObj) mBaseInfoObj).getRequestType() == BillPayBaseRequest.REQUEST_BILL_PAY_UNPAID_EBILLS)
		{
			return new BillPayUnpaidEBillsResponseParser();
		}
		return new BillPayEBillsResponseParser();
	}

	@Override
	public String getURL()
	{
		return mStrBaseUrl + Utils.getResourceString(R.string.get_ebills_url);
	}
}
