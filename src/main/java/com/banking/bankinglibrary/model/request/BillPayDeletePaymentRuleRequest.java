/*
 * Sends a DELETE for one payee's payment rule, with the payee id and rule id from the info object
 * formatted into the rule URL. BillPayDeletePaymentRuleParser handles the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayDeletePaymentRuleInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.BillPayDeletePaymentRuleParser;
import parsers.JsonResponseParser;

public class BillPayDeletePaymentRuleRequest extends BillPayBaseRequest
{
	public BillPayDeletePaymentRuleRequest()
	{
		setMethodType(REQUEST_METHOD_DELETE);
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseXML)
	{
		return new BillPayDeletePaymentRuleParser();
	}

	@Override
	public String getURL()
	{
		// The cast requires a BillPayDeletePaymentRuleInfoObj. Both ids fill the format resource
		// in order, payee first and then rule.
		BillPayDeletePaymentRuleInfoObj infoObj = (BillPayDeletePaymentRuleInfoObj) mBaseInfoObj;

		return mStrBaseUrl + Utils.getFormattedString(R.string.payments_rule_url, infoObj.getPayeeId(), infoObj.getRuleId());
	}
}
