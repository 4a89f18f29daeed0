/*
 * Base for gateway requests, supplying a null body by default, optional business headers and
 * OAuth-signed headers. getRequestHeaders starts from the common headers and requires the secure
 * vault to be open whenever the session is logged in. It then signs the subclass's URL and method
 * type with the vault's profile key and secret plus the session challenge code and security
 * answer, and adds a session header when logged in. Subclasses such as GlobalLogRequest call
 * super.getRequestHeaders and then layer addBMAHeaders on top.
 */
package com.banking.bankinglibrary.model.request;

import app.auth.keys.PreferenceKeysKt;
import app.login.VaultManager;
import app.login.VaultStore;
import app.login.VaultUtils;
import app.session.SessionState;
import oauth.signing.OAuthUtil;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.Map;

public abstract class GatewayServiceRequest extends BaseRequestCreator {

	@Override
	public String getRequestBody() throws Exception {
		return null;
	}

	public void addBMAHeaders(Map<String, String> headers) {
		addBMAHeaders(headers, false);
	}

	public void addRetailBMAHeaders(Map<String, String> headers) {
		addBMAHeaders(headers, true);
	}

	/**
	 * Adds nothing unless TIN is enabled for the session. When TIN is enabled, the business
	 * customer and FI customer must be non-null, or these lookups throw NullPointerException.
	 * Retail callers skip only the user-type header.
	 */
	public void addBMAHeaders(Map<String, String> headers, boolean isRetail) {
		SessionState s = SessionState.getInstance();
		if (!s.isTinEnabled()) {
			return;
		}
		headers.put("intuit_authid", s.getLastLoadedId());
		headers.put("di_bb_companyid", s.getBusinessCustomer().getCompanyId());
		headers.put("di_segmentid", s.getFiCustomer().getSegmentId());
		if (!isRetail) {
			headers.put("intuit_ifs_usertype", s.getBusinessCustomer().getRole());
		}
	}

	@Override
	public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
		Map<String, String> headerMap = getCommonHeaders();
		VaultStore vault = VaultManager.getVault(VaultUtils.getLoginClass());
		// A closed vault is an error only for a logged-in session; before login, signing still
		// goes ahead with whatever values are read from the vault.
		if (!vault.isOpen() && SessionState.getInstance().isLoggedIn()) {
			throw new SecureVaultException("Secure Vault Not Open", null);
		}
		// Java evaluates getURL() before getMethodType() here. This matters for
		// ESignDisclosureRequest, which sets its method type inside getURL.
		String oauthSignature = OAuthUtil.signRequestWithToken(vault.getValue(PreferenceKeysKt.getDefaultProfileKey()),
				vault.getValue(PreferenceKeysKt.getDefaultProfileSecret()), SessionState.getInstance().getChallengeCode(),
				SessionState.getInstance().getSecurityAnswer(), getURL(), getMethodType());
		headerMap.put(Utils.getResourceString(R.string.authorization), oauthSignature);
		if (SessionState.getInstance().isLoggedIn()){
			headerMap.put(Utils.getResourceString(R.string.intuit_seesionId), SessionState.getInstance().getCurrentScreen());
		}
		return headerMap;
	}

}
