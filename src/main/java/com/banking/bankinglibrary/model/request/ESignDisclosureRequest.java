/*
 * Builds a gateway request that records whether a customer accepted an e-sign disclosure. getURL
 * chooses the method type from whether the disclosure already exists, and it formats the FI ID and
 * customer ID into the path. getRequestBody wraps the same info object in a Disclosures root
 * holding one disclosure element and serializes it. Replies go to ESignDisclosureResponseParser.
 * mBaseInfoObj must be an ESignDisclosureInfoObj, or both methods throw ClassCastException.
 */
package com.banking.bankinglibrary.model.request;

import parsers.ESignDisclosureResponseParser;
import parsers.JsonResponseParser;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.ESignDisclosureInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

public class ESignDisclosureRequest extends GatewayServiceRequest {

	@Override
	public String getURL() {
		ESignDisclosureInfoObj baseInfoObj = (ESignDisclosureInfoObj) mBaseInfoObj;
		// The method type is set here rather than in a constructor because it depends on the info
		// object, so getURL must run before getMethodType is read.
		// GatewayServiceRequest.getRequestHeaders keeps that order, because its call evaluates
		// getURL() before getMethodType().
		if (baseInfoObj.isExistingDisclosure())
			setMethodType(4);
		else
			setMethodType(1);
		String userArgs = Utils.getFormattedString(R.string.update_esign_disclosure_url, baseInfoObj.getFIID(),
				baseInfoObj.getFICustomerId());

		return mStrBaseUrl + userArgs;
	}

	@Override
	public String getRequestBody() throws Exception {
		ESignDisclosureInfoObj baseInfoObj = (ESignDisclosureInfoObj) mBaseInfoObj;
		Disclosures disclosures = new Disclosures(baseInfoObj);
		return serialize(disclosures);
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseData) {
		return new ESignDisclosureResponseParser();
	}

	/**
	 * Disclosures is the XML root element and holds a single disclosure element built from the
	 * info object.
	 */
	@Namespace(reference = "http://schema.vendor.example/domain/banking/fiCustomer/v2")
	@Root(name = "Disclosures", strict = false)
	public static class Disclosures extends BaseInfoObj {
		@Element(name = "disclosure")
		private DisclosureObj disclosureObj;

		private Disclosures(ESignDisclosureInfoObj eSignInfoObj) {
			this.disclosureObj = new DisclosureObj(eSignInfoObj.getFIID(), eSignInfoObj.hasAccepted(),
					eSignInfoObj.getDisclosureType(), eSignInfoObj.getUpdatedDate());
		}
	}

	@Root(name = "disclosure", strict = false)
	public static class DisclosureObj {
		@Element(name = "fiId", required = false)
		private String mFIID = null;
		@Element(name = "type", required = false)
		private String mType = null;
		@Element(name = "updateDate", required = false)
		private String mUpdatedDate = null;
		@Element(name = "status", required = false)
		private String mStatus = null;

		private DisclosureObj(String fiid, boolean isStatus, String type, String updatedDate) {
			mFIID = fiid;
			mType = type;
			mUpdatedDate = updatedDate;
			// The accepted flag always becomes "Y" or "N", so status is always filled. The other
			// three fields copy the info object as is and are marked not required, so they may be
			// null.
			mStatus = (isStatus == true) ? "Y"  : "N";
		}
	}

}
