/*
 * Fetches the payment rules for one payee with method type 2. The payee ID from
 * BillPayPaymentRulesInfoObj fills the payments_rules_url template, and
 * BillPaySubmitPaymentRuleRequest uses the same template.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayPaymentRulesInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import parsers.BillPayPaymentRulesResponseParser;
import parsers.JsonResponseParser;

public class BillPayPaymentRulesRequest extends BillPayBaseRequest {

	public BillPayPaymentRulesRequest() {
		super();

		setMethodType(2);
	}

	@Override
	public String getURL() {
		BillPayPaymentRulesInfoObj paymentRulesInfoObj = (BillPayPaymentRulesInfoObj)mBaseInfoObj;
		return mStrBaseUrl + Utils.getFormattedString(R.string.payments_rules_url, paymentRulesInfoObj.getPayeeId());
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseContentType) {
		BillPayPaymentRulesInfoObj info = (BillPayPaymentRulesInfoObj)mBaseInfoObj;
		// The parser gets the same payee ID that went into the URL, so the reply is tied to the
		// payee it was asked for.
		return new BillPayPaymentRulesResponseParser(info.getPayeeId());
	}

}
