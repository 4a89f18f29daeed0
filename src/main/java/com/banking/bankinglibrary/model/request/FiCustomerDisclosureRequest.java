/*
 * Updates one disclosure on an FI customer with method type 4. The URL carries the FI ID, customer
 * ID and disclosure value taken from a FiCustomerDisclosureInfoObj. The body is an FICustomer root
 * with no fields, so all of the request's data travels in the path. Replies go to
 * FiCustomerDisclosureResponseParser.
 */
package com.banking.bankinglibrary.model.request;

import parsers.FiCustomerDisclosureResponseParser;
import parsers.JsonResponseParser;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.FiCustomerDisclosureInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

public class FiCustomerDisclosureRequest extends GatewayServiceRequest {

	public FiCustomerDisclosureRequest() {
		setMethodType(4);
	}
	@Override
	public String getURL() {
		FiCustomerDisclosureInfoObj baseInfoObj = (FiCustomerDisclosureInfoObj) mBaseInfoObj;
		String userArgs = Utils.getFormattedString(R.string.update_ficustomer_disclosure_url, baseInfoObj.getFIID(),
				baseInfoObj.getFICustomerId(),baseInfoObj.getDisclosure()); 
		
		return mStrBaseUrl+userArgs;
	}

	@Override
	public String getRequestBody() throws Exception {
		// FICustomer declares no fields, so the serialized body holds only the root element and
		// its namespace declarations.
		FICustomer fiCustomer = new FICustomer();
		return serialize(fiCustomer);
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseData) {
		return new FiCustomerDisclosureResponseParser();
	}
	
	
	/**
	 * Declares a default namespace plus the prefixes ns2, ns3 and ns4 on the root element, even
	 * though no child elements use them.
	 */
	@NamespaceList({
		@Namespace(reference = "http://schema.vendor.example/domain/banking/fiCustomer/v2"),
		@Namespace(prefix = "ns2", reference = "http://schema.vendor.example/fs/common/v2"),
		@Namespace(prefix = "ns3", reference = "http://schema.vendor.example/domain/banking/notification/v2"),
		@Namespace(prefix = "ns4", reference = "http://schema.vendor.example/domain/banking/challengeQuestionInfo/v2"),
	})
	@Root(name = "FICustomer", strict = false)
	public static class FICustomer extends BaseInfoObj {
		private FICustomer() {}
	}
	
}
