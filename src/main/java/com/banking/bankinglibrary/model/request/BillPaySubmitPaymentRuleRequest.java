/*
 * Sends one payment rule to the payments_rules_url path of a payee, the same path
 * BillPayPaymentRulesRequest reads from. setBaseInfoObj chooses the method type, getURL takes the
 * payee ID, and getRequestBody serializes just the rule.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPaySubmitPaymentRuleInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.BillPaySubmitPaymentRuleResponseParser;
import parsers.JsonResponseParser;

public class BillPaySubmitPaymentRuleRequest extends BillPayBaseRequest {

	@Override
	public String getURL() {
		BillPaySubmitPaymentRuleInfoObj submitRuleInfoObj = (BillPaySubmitPaymentRuleInfoObj)mBaseInfoObj;

		return mStrBaseUrl + Utils.getFormattedString(R.string.payments_rules_url, submitRuleInfoObj.getPayeeId());
	}

	@Override
	public String getRequestBody() throws Exception {

		return serialize(((BillPaySubmitPaymentRuleInfoObj)mBaseInfoObj).getRule());
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		return new BillPaySubmitPaymentRuleResponseParser();
	}

	@Override
	public void setBaseInfoObj(BaseInfoObj baseInfoObj) {
		super.setBaseInfoObj(baseInfoObj);

		// A new rule uses method type 1 and an existing rule uses 4. Because the choice is made
		// when the info object is set, changing isCreatingNewRule afterwards has no effect until
		// setBaseInfoObj is called again.
		if(((BillPaySubmitPaymentRuleInfoObj)mBaseInfoObj).isCreatingNewRule())
			setMethodType(1);
		else
			setMethodType(4);
	}

}
