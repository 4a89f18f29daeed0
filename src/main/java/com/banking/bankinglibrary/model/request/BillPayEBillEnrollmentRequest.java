/*
 * Posts ebill enrollment data from the info object to the enrollment path with the bill-pay
 * headers, and parses the reply with BillPayEBillEnrollmentParser.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayEBillEnrollmentRequestInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.BillPayEBillEnrollmentParser;
import parsers.JsonResponseParser;

public class BillPayEBillEnrollmentRequest extends BillPayBaseRequest
{
	public BillPayEBillEnrollmentRequest()
	{
		setMethodType(REQUEST_METHOD_POST);
	}

	@Override
	public String getRequestBody() throws Exception
	{
		// Only the enrollment data object is serialized, through the Object overload of serialize
		// unless its type is a BaseInfoObj or BaseDataContainer.
		return serialize(((BillPayEBillEnrollmentRequestInfoObj) mBaseInfoObj).getEBillEnrollmentData());
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseXML)
	{
		return new BillPayEBillEnrollmentParser();
	}

	@Override
	public String getURL()
	{
		return mStrBaseUrl + Utils.getResourceString(R.string.bill_pay_ebill_enrollment_url);
	}
}
