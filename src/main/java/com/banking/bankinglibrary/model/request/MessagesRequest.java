/*
 * Builds message and promotion requests whose method type and URL depend on the
 * MessageRequestTypeEnum given at construction. MESSAGE_OPTOUT uses method type 4 and every other
 * kind uses type 2. getURL fills a per-kind resource template from mBaseInfoObj, which must be a
 * MessagesInfoObj.
 */
package com.banking.bankinglibrary.model.request;

import parsers.JsonResponseParser;
import parsers.MessagesResponseParser;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.MessagesInfoObj;
import com.banking.bankinglibrary.utils.MessageLocation;
import com.banking.bankinglibrary.utils.MessageRequestTypeEnum;
import com.banking.bankinglibrary.utils.Utils;

public class MessagesRequest extends GatewayServiceRequest {
	/**
	 * Timeout returned by getNetworkTimeout for every kind of message request.
	 */
	private static final int NETWORK_TIMEOUT_MESSAGES = 1000;

	private MessageRequestTypeEnum requestTypeEnum;
	
	/**
	 * A null requestTypeEnum throws a NullPointerException at the equals call.
	 */
	public MessagesRequest(MessageRequestTypeEnum requestTypeEnum) {
		if(requestTypeEnum.equals(MessageRequestTypeEnum.MESSAGE_OPTOUT)) {
			setMethodType(4);
		}
		else {
			setMethodType(2);
		}

		this.requestTypeEnum = requestTypeEnum;
	}

	@Override
	public int getNetworkTimeout() {
		return NETWORK_TIMEOUT_MESSAGES;
	}

	public JsonResponseParser getResponseHandler(String strResponseBody) {
		return new MessagesResponseParser();
	}

	@Override
	public String getURL() {
		String messagesUrl = "";
		MessagesInfoObj mBaseInfoObj = (MessagesInfoObj) this.mBaseInfoObj;

		// MESSAGES requests four account placements, MESSAGE_LOGOUT requests the single logout
		// placement, and MESSAGE_OPTOUT addresses one message by its id.
		switch (requestTypeEnum) {
			case MESSAGES:
				messagesUrl = Utils.getFormattedString(R.string.messages_detail_get_account_promotions_url,
						mBaseInfoObj.getFIID(), mBaseInfoObj.getFICustomerId(),
						MessageLocation.MOBILE_ACCOUNT_TOP_1.toString(),
						MessageLocation.MOBILE_ACCOUNT_TOP_2.toString(),
						MessageLocation.MOBILE_ACCOUNT_TOP_3.toString(),
						MessageLocation.MOBILE_ACCOUNT_CARD.toString());
				break;
			case MESSAGE_OPTOUT:
				messagesUrl = Utils.getFormattedString(R.string.promotion_optout_url,
						mBaseInfoObj.getFIID(), mBaseInfoObj.getFICustomerId(), mBaseInfoObj.getMessageId());
				break;
			case MESSAGE_LOGOUT:
				messagesUrl = Utils.getFormattedString(R.string.messages_detail_get_logout_promotions_url,
						mBaseInfoObj.getFIID(), mBaseInfoObj.getFICustomerId(),
						MessageLocation.MOBILE_LOGOUT.toString());
				break;
			// Any other kind returns an empty string without the base URL in front.
			default:
				return "";
		}
		String messageUrl = mStrBaseUrl + messagesUrl;
		return messageUrl;
	}
}
