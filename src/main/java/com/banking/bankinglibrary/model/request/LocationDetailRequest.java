/*
 * Looks up location details with method type 2. It appends either coordinates or an encoded
 * address search to a path formatted with the FI ID, and LocationDetailResponseParser reads the
 * reply.
 */
package com.banking.bankinglibrary.model.request;

import parsers.JsonResponseParser;
import parsers.LocationDetailResponseParser;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.LocationDetailInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LocationDetailRequest extends GatewayServiceRequest {

	public LocationDetailRequest() {
		setMethodType(2);
	}

	@Override
	public String getURL() {
		LocationDetailInfoObj baseInfoObj = (LocationDetailInfoObj) mBaseInfoObj;
		String userArgs = Utils.getFormattedString(R.string.location_detail_url, baseInfoObj.getFiid());

		// Coordinates take precedence, but only when both latitude and longitude are non-null;
		// otherwise the address line is used. If the address line is also null, no query is
		// appended. No "?" or "&" is added here, so the separator must come from the formatted
		// path.
		if (baseInfoObj.getLatitude()!= null && baseInfoObj.getLongitude() != null) {
			userArgs+=("latitude=" + baseInfoObj.getLatitude() + "&longitude=" + baseInfoObj.getLongitude());
		} else {
			String searchString = baseInfoObj.getAddressLine();
			if (searchString != null) {

				try {
					// UTF-8 is a charset every Java platform must support, so this exception is
					// not expected. For example, the address "12 Main St" becomes
					// search=12+Main+St.
					searchString = URLEncoder.encode(searchString, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}

				userArgs+=("search="+searchString);
			}
		}
		return mStrBaseUrl+userArgs;
	}

	@Override
	public JsonResponseParser getResponseHandler(String responseData) {
		return new LocationDetailResponseParser();
	}

	
}
