/*
 * Builds a gateway request that posts a log entry. The serialized RedirectGlobalLogInfoObj is the
 * body.
 */
package com.banking.bankinglibrary.model.request;

import text.StringFormatter;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.RedirectGlobalLogInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import config.AppConfig;

import handlers.GlobalLogResponseHandler;
import handlers.ResponseHandler;

public class RedirectGlobalLogRequest extends GatewayServiceRequest {
	/**
	 * Constructor to get the GlobalLog Request
	 */
	public RedirectGlobalLogRequest() {
		setMethodType(1);
	}

	@Override
	public String getRequestBody() throws Exception {
		// mBaseInfoObj must be a RedirectGlobalLogInfoObj, or the cast throws.
		RedirectGlobalLogInfoObj info = (RedirectGlobalLogInfoObj) mBaseInfoObj;
		return serialize(info);
	}

	@Override
	public ResponseHandler getResponseHandler(String jsonString) {
		return new GlobalLogResponseHandler();
	}

	@Override
	public String getURL() {
		// The builder starts with the base URL, so the formatted path from fiid and AppConfig's
		// resourceId is appended after it.
		StringBuilder builder = new StringBuilder().append(mStrBaseUrl);
		return StringFormatter.appendFormatted(R.string.global_logging_url, new Object[] { Utils.getString(R.string.fiid), AppConfig.getInstance().resourceId }, builder);
	}

}
