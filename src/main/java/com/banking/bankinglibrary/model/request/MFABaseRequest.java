/*
 * Base for MFA requests. The headers are the common headers plus a fixed "OAuth" authorization
 * value, the session's state handle when one is stored, and the current screen under the
 * session-id header. The body is always empty, so subclasses supply only the URL and parsing.
 */
package com.banking.bankinglibrary.model.request;

import app.session.SessionState;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/*
 * This class creates the mfa base request that just needs the request header
 * information to be added to the generic request
 */
public abstract class MFABaseRequest extends BaseRequestCreator {

	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
		Map<String,String> mHeadersMap  = getCommonHeaders();
		HashMap<String, String> map = SessionState.getInstance().getHeaders();
		mHeadersMap.put(Utils.getResourceString(R.string.authorization), "OAuth");
		// A missing state handle leaves that header out instead of sending null.
		String stateHandle = map.get(Utils.getResourceString(R.string.intuit_ifs_statehandle));
		if (stateHandle != null) {
			mHeadersMap.put(Utils.getResourceString(R.string.intuit_ifs_statehandle), stateHandle);
		}
		mHeadersMap.put(Utils.getResourceString(R.string.intuit_seesionId), SessionState.getInstance().getCurrentScreen());
		return mHeadersMap;
	}

	@Override
	public String getRequestBody() throws Exception {
		return "";
	}
}
