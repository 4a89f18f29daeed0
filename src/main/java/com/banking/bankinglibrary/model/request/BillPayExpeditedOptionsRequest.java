/*
 * Fetches the expedited payment options for one payee with a GET whose URL carries the payee id,
 * and parses the reply with BillPayExpeditedOptionsResponseParser.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayExpeditedOptionsInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.JsonResponseParser;
import parsers.BillPayExpeditedOptionsResponseParser;

public class BillPayExpeditedOptionsRequest extends BillPayBaseRequest
{
	public BillPayExpeditedOptionsRequest()
	{
		setMethodType(REQUEST_METHOD_GET);
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseXML)
	{
		return new BillPayExpeditedOptionsResponseParser();
	}

	@Override
	public String getURL()
	{
		BillPayExpeditedOptionsInfoObj infoObj = (BillPayExpeditedOptionsInfoObj) mBaseInfoObj;

		// No body is built here; the payee id from the info object is the only input, formatted
		// into the path resource.
		String url = Utils.getFormattedString(R.string.bill_pay_payee_expedited_payment_options, infoObj.getPayeeId());
		return mStrBaseUrl + url;
	}
}
