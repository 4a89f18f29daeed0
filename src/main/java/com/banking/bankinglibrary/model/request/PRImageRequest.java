/*
 * Builds a gateway request for an offer's image. The URL comes from the offer and image ids stored
 * through the setters.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import handlers.ImageResponseHandler;
import parsers.JsonResponseParser;

public class PRImageRequest extends GatewayServiceRequest {

	private String mOfferId;
	private String mImageId;

	public PRImageRequest() {
		setMethodType(2);
	}

	public String getImageId() {
		return mImageId;
	}

	public String getOfferId() {
		return mOfferId;
	}

	@Override
	public JsonResponseParser getResponseHandler(String jsonString) {
		return new ImageResponseHandler();
	}

	@Override
	public String getURL() {
		// Both ids must be set first; if they are not, null is passed to the formatter.
		String reqUrl = Utils.getFormattedString(R.string.pr_getimage_url, getOfferId(),
				getImageId());
		return mStrBaseUrl + reqUrl;
	}

	public void setImageId(String imageId) {
		this.mImageId = imageId;
	}

	public void setOfferId(String offerId) {
		this.mOfferId = offerId;
	}

}
