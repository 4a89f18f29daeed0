/*
 * Shows a registration web page in a WebView and turns links on that page into app actions:
 * opening other screens, placing phone calls, composing mail, opening map locations, or starting a
 * login with credentials the page supplies. A login started from the page stores the encrypted
 * username and the password in fields; the response callbacks read those fields to finish the
 * login or to route the user into a multi-factor screen. onCreateView inflates the layout before
 * onActivityCreated looks up the WebView, attaches the client and loads the registration URL. A
 * page-load timeout and a phone-permission request run alongside the page and are resolved in
 * their own callbacks.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LocationActivity;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MFAAddChannelActivity;
import com.banking.bankinglibrary.activities.MFAConfirmIdActivity;
import com.banking.bankinglibrary.activities.MoreOptionsActivity;
import com.banking.bankinglibrary.mfa.MFAAddOptionController;
import com.banking.bankinglibrary.mfa.MFAContactOptionsKt;
import com.banking.bankinglibrary.mfa.MFAOptionsController;
import com.banking.bankinglibrary.model.JSON.PageLink;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.request.beans.ClientCredentialInfoObj;
import com.banking.bankinglibrary.utils.AesCrypto;
import com.banking.bankinglibrary.utils.LoginManager;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.Utils;
import com.di.mobilesdk.exceptions.SecurityException;

import config.ConfigLoader;
import app.session.SessionState;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Login-flow screen whose content is the registration page; credential fields hold their values
 * only between a page-triggered login and the handling of its response.
 */
public class RegistrationFragment extends LoginFlowFragment{

	/** The username for the login request */
	public String username;
	/** The password for the login request */
	public String password;
	/** Flag indicating whether credentials should be sent with login request */
	public boolean sendLoginInfo;
	/** The webview that is used to show the registration page */
	public WebView registrationWebView;
	/** The phone number to call */
    public String phoneNumber;
	/** The client attached to the registration webview */
	private RegistrationWebViewClient registrationWebViewClient;

	/**
	 * Keeps the loading spinner and a load timeout in step with page loads, and intercepts
	 * app-scheme, tel, mailto and geo links instead of letting the WebView load them.
	 */
	public class RegistrationWebViewClient extends WebViewClient
	{
		/** Flag indicating whether page is loading */
		public boolean pageLoading = false;

		/**
		 * Created when the client is built in onActivityCreated, so it posts to that thread's
		 * looper; onDestroy clears it.
		 */
		public final Handler timeoutHandler = new Handler();

		/**
		 * Kept as one instance so removeCallbacks matches the exact Runnable that was posted.
		 */
		private final Runnable loadTimeout = this::onLoadTimeout;

		@Override
		public void onPageStarted(WebView view, final String url, android.graphics.Bitmap favicon)
		{
			// App-scheme URLs are handled as commands, not pages, so they neither show the spinner
			// nor arm the timeout.
			if (!url.startsWith("intuitapp://"))
			{
				// Start the spinner.
				RegistrationFragment.this.showDialog(102);
				pageLoading = true;
				// Cancels any earlier timeout first, so only one is pending and it always counts
				// 60 seconds from the newest page start.
				timeoutHandler.removeCallbacks(loadTimeout);
				timeoutHandler.postDelayed(loadTimeout, 60000);
			}
		}

		/**
		 * Fires 60 seconds after a page start; if no finish or error has cleared pageLoading by
		 * then, it hides the spinner, stops the load and shows the timeout alert.
		 */
		public final void onLoadTimeout()
		{
			// load timeout
			if (pageLoading)
			{
				RegistrationFragment.this.removeDialog(102);
				getRegistrationWebView(RegistrationFragment.this).stopLoading();
				showAlertDialog(RegistrationFragment.this, R.string.AlertMessage_RegistrationTimeout, R.string.Dialog_Error_Msg_Title);
			}
		}

		@Override
		public void onPageFinished(WebView view, final String url)
		{
			// Stop the spinner.
			if (!url.startsWith("intuitapp://"))
			{
				// Clearing the flag and the pending callback together keeps a late timeout from
				// reporting a page that already finished.
				pageLoading = false;
				timeoutHandler.removeCallbacks(loadTimeout);
				RegistrationFragment.this.removeDialog(102);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, final String description, final String failingUrl)
		{
			// Errors are reported for page URLs, not app-scheme URLs.
			if (!failingUrl.startsWith("intuitapp://"))
			{
				// An error ends the load the same way a finish does, then shows the WebView's
				// error description instead of the timeout alert.
				pageLoading = false;
				timeoutHandler.removeCallbacks(loadTimeout);
				RegistrationFragment.this.removeDialog(102);
				showErrorDialog(RegistrationFragment.this, description, R.string.Dialog_Error_Msg_Title);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url)
		{
			Utils.logMessage("RegistrationFragment", "shouldOverrideUrlLoading");
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();

			if (url.startsWith("intuitapp://"))
			{
				// App-scheme URLs carry a command, optionally followed by "/" and its parameters
				String path = url.substring(12);
				String parameters = path;
				if (path.contains("/"))
				{
					int slashIndex = path.indexOf("/");
					parameters = path.substring(slashIndex + 1);
					path = path.substring(0, slashIndex);
				}
				switch (path)
				{
					// Each navigation command opens its screen with the fragment's context and
					// then closes the registration screen.
					case "showContact":
					{
						Intent intent = new Intent(getContextForContact(RegistrationFragment.this),
								MoreOptionsActivity.class);
						startActivity(intent);
						finishScreen();
					}
				  break;

					case "showLogin":
					{
						Intent intent = new Intent(getContextForLogin(RegistrationFragment.this),
								LoginActivity.class);
						startActivity(intent);
						finishScreen();
					}
					break;

					case "showATM":
					{
						Intent intent = new Intent(getContextForLocation(RegistrationFragment.this),
								LocationActivity.class);
						startActivity(intent);
						finishScreen();
					}
					break;
					case "showMFA":
					{
							// Parameters split into username and password; only the password is
							// URL-decoded, so "pa%20ss" becomes "pa ss" before the login starts.
							try
							{
								String[] usernameAndPassword = parameters.split("/");
								usernameAndPassword[1] = URLDecoder.decode(usernameAndPassword[1], StandardCharsets.UTF_8.name());
								loginWithParams(RegistrationFragment.this, usernameAndPassword[0], usernameAndPassword[1]);
							}
							catch (UnsupportedEncodingException e)
							{
								Utils.logMessage("RegistrationFragment", "Parameter contained characters not encodable in UTF-8");
							}
					}
					break;

					// Unknown commands are dropped, and returning true still keeps the WebView
					// from trying to load the app-scheme URL.
					default:
						// Ignore
				}
				return true;
			}
			else if (url.startsWith("tel:"))
			{
				// The number is stored before any permission request so onRequestPermissionsResult
				// can dial it once access is granted.
				if(PlatformUtils.hasTelephony() )
				{
					setPhoneNumber(RegistrationFragment.this, Uri.parse(url.replace("tel:", "")).toString());
					// Requests CALL_PHONE with code 5 only when no request is already in progress
					// and the permission is denied; otherwise it dials at once.
					if(!PermissionUtils.getRequestingPermission()&&PermissionUtils.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE))
						PermissionUtils.requestFragmentPermission(RegistrationFragment.this, Manifest.permission.CALL_PHONE, 5);
					else
					Utils.callPhone(getPhoneNumber(RegistrationFragment.this));
				}
				// Returns true even on devices without telephony, so a tel link never loads as a
				// page.
				return true;
			}
			 else if ("mailto".equalsIgnoreCase(scheme)) {
				 Utils.openMailComposer(url, getActivity());
				 return true;
			 } else if ("geo".equalsIgnoreCase(scheme)) {
				 Utils.openUri(uri, getActivity());
				 return true;
			 }
			// Any other URL is left for the WebView to load normally.
			return false;
		}


	}

	/**
	 * The three context accessors all return the same fragment context; each is used for a
	 * different destination screen.
	 */
	public static Context getContextForContact(RegistrationFragment fragment)
	{
		return fragment.context;
	}

	public static Context getContextForLocation(RegistrationFragment fragment)
	{
		return fragment.context;
	}

	public static Context getContextForLogin(RegistrationFragment fragment)
	{
		return fragment.context;
	}

	/**
	 * These static helpers let the inner client reach fragment state and private methods through
	 * an explicit fragment argument.
	 */
	public static WebView getRegistrationWebView(RegistrationFragment fragment)
	{
		return fragment.registrationWebView;
	}

	public static String getPhoneNumber(RegistrationFragment fragment) {
		return fragment.phoneNumber;
	}

	public static void setPhoneNumber(RegistrationFragment fragment,String number) {
		fragment.phoneNumber = number;
	}

	public static void loginWithParams(RegistrationFragment fragment, String username, String password)
	{
		fragment.doLogin(username, password);
	}


	public static void showAlertDialog(RegistrationFragment fragment, int alertMsgRes, int titleRes)
	{
		fragment.showErrorByResource(alertMsgRes, titleRes);
	}

	public static void showErrorDialog(RegistrationFragment fragment, String description, int errorMsgRes)
	{
		fragment.showErrorCode(description, errorMsgRes);
	}

	/**
	 * Shows the spinner, keeps the username only in encrypted form and the password as given, then
	 * sends the auth-token request; both fields are read later when the response is handled.
	 */
	private void doLogin(final String plainUsername, final String enteredPassword) {
		try {
			showDialog(102);
			username = AesCrypto.encryptWithDefaultKey(plainUsername);
			password = enteredPassword;
			startLoadingRequest(LoginManager.buildAuthTokenInfo(context, getActivityIntent(), username, password));
		}
		catch (SecurityException e)
		{
			Utils.logMessage("RegistrationFragment", "SecurityException in doLogin(): " + e.getMessage());
			// On an encryption failure no request is sent, so the spinner is hidden here before
			// the backend error is shown.
			removeDialog(102);
			showErrorByResource(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
		}

	}

	@Override
	public void onRefreshRequested()
	{
		// The branch depends on the session's account index; any other value is ignored.
		int accountIndex = SessionState.getInstance().getAccountIndex();
		switch (accountIndex) {
			case 1025:
				try {
					// Credentials must be saved before the MFA handling runs; if saving fails the
					// flow stops with a backend error.
					if (!LoginManager.saveLoginPreference(getActivityIntent(), username, password)) {
						showErrorByResource(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
						return;
					}
					handleMfaResponse();
					return;
				} catch (SecurityException e) {
					Utils.logMessage("RegistrationFragment", "SecurityException in onPostRequest(): " + e.getMessage());
					showErrorByResource(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
					return;
				}
			case 1028:
			{
				// Passes the decrypted username and the password to the login result only when
				// sendLoginInfo was set by an earlier initiateLogin call.
				Intent intent = new Intent();
				if (sendLoginInfo)
				{
					intent.putExtra("username", AesCrypto.decryptWithDefaultKey(username));
					intent.putExtra("password", password);
				}
				loginWithIntent(intent);
			}
			break;
		}
	}

	@Override
	public void onMessage(Message msg)
	{
		// Only message arg1 2008 at account index 1025 is handled here; arg2 selects the error
		// container to inspect.
		if (SessionState.getInstance().getAccountIndex() == 1025 && msg.arg1 == 2008)
		{
			ErrorDataContainer errCont = SessionState.getInstance().getErrorContainer(msg.arg2);
			// An error code equal to the no-MFA code, compared after trimming and ignoring case,
			// means login can go ahead without MFA, with credentials forwarded; every other case
			// uses the base handling.
			if(errCont != null && errCont.getErrorCode() != null && errCont.getErrorCode().trim().equalsIgnoreCase(Utils.getResourceString(R.string.errorcode_nomfa)))
				initiateLogin(username, password, true);
			else
				super.onMessage(msg);
		}
		else
			super.onMessage(msg);
	}

	/**
	 * Routes on the stored MFA type and status; the username and password fields are cleared at
	 * the end on every path.
	 */
	private void handleMfaResponse()
	{
		MFADataContainer dataContainer = (MFADataContainer) SessionState.getInstance().getDataContainer(MFADataContainer.class.getName());
		// Any MFA type other than secondary authentication completes the login without forwarding
		// credentials.
		if(!dataContainer.getMFAType().equalsIgnoreCase("SECONDARY_AUTHENTICATION"))
			initiateLogin(username, password, false);
		else
		{
			Prefs.putBoolean("rememberDevice", true);
			String mfaStatus = dataContainer.getMFAStatus();
			if(mfaStatus.equalsIgnoreCase("SECONDARY_AUTHENTICATION_REQUIRED"))
			{
				onBack();

				// With OTP MFA enabled the choice depends on whether any contact method exists;
				// otherwise it depends on whether the response listed any display numbers.
				if (ConfigLoader.get(FISpecificConfiguration.class).isOtpMfaEnabled())
				{
					if(MFAContactOptionsKt.hasNoContactMethods())
						launchActivity(new Intent(context, MFAAddOptionController.class), false);
					else
						launchActivity(new Intent(context, MFAOptionsController.class), false);
				}
				else
				{
					List<String> list = dataContainer.getDisplayNumberList();
					if (list != null && !list.isEmpty())
						launchActivity(new Intent(context, MFAConfirmIdActivity.class), false);
					else
						launchActivity(new Intent(context, MFAAddChannelActivity.class), false);
				}

				// Once an MFA screen is launched the password is dropped and the session timer
				// restarts with the MFA timeout, in pre-login mode.
				password = null;
				clearAuthState();
				setPreLogin(true);
			}
			else if(mfaStatus.equalsIgnoreCase("ACCEPTED") || mfaStatus.equalsIgnoreCase("OK"))
				startLogin();
		}
		username = null;
		password = null;
	}

	/**
	 * The third argument becomes sendLoginInfo and decides whether plain credentials go into the
	 * result intent or the credential request.
	 */
	private void initiateLogin(String username, String password, boolean bool) {
		sendLoginInfo = bool;
		try {
			// An already authenticated user finishes login directly; otherwise the preference is
			// saved and a credential request is sent.
			if (LoginManager.isUserAuthenticated(username, password))
			{
				Intent intent = new Intent();
				if (sendLoginInfo)
				{
                    intent.putExtra("username", AesCrypto.decryptWithDefaultKey(username));
                    intent.putExtra("password", password);
				}
				loginWithIntent(intent);
			}
			else
			{
				if (!LoginManager.saveLoginPreference(getActivityIntent(), username, password)) {
					showErrorByResource(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
					return;
				}

				ClientCredentialInfoObj request = new ClientCredentialInfoObj();
				if (sendLoginInfo)
				{
					request.setUserName(AesCrypto.decryptWithDefaultKey(username));
					request.setPassword(password);
				}
				startRequestIf(request, true);
			}
		}
		catch (SecurityException e)
		{
			// Security failures here are only logged; no dialog is shown and no login continues.
			Utils.logMessage("RegistrationFragment", "SecurityException in initiateLoginForMFA(): " + e.getMessage());
		}
	}

	/**
	 * Order matters: the new timeout is set before the reset, and the timer is scheduled last so
	 * it runs with the MFA duration.
	 */
	private void clearAuthState() {
		sessionManager.setTimeoutMs(SessionTimer.MFA_SESSION_TIME_OUT_MS);
		sessionManager.reset();
		sessionManager.scheduleTimer();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		registrationWebView = (WebView) findViewById(R.id.registration_view);
		registrationWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		registrationWebView.setScrollbarFadingEnabled(true);

		WebSettings s = registrationWebView.getSettings();
		s.setBuiltInZoomControls(false);
		s.setLoadsImagesAutomatically(true);
		s.setJavaScriptEnabled(true);
		s.setSavePassword(false);

		registrationWebViewClient = new RegistrationWebViewClient();
		registrationWebView.setWebViewClient(registrationWebViewClient);
		registrationWebView.setWebChromeClient(new WebChromeClient());

		// The configured registration URL is the default; any login-page link with property name
		// registerLinkLabel replaces it, and as the loop does not stop, the last matching link
		// wins.
		String regUrl = ConfigLoader.get(FISpecificConfiguration.class).getMobileRegistration().getUrl();

		LoginPageConfiguration loginPageConfiguration = ConfigLoader.get(LoginPageConfiguration.class);
		if(loginPageConfiguration != null)
		{
			for (PageLink link : loginPageConfiguration.getLoginPageLinks())
			{
				if ("registerLinkLabel".equals(link.getPropertyName()))
				{
					regUrl = link.getLink();
				}
			}
		}
		// Nothing is loaded when no URL is configured. A URL with no query gains
		// "?source=android&locale=fr" for a French locale.
		if (!TextUtils.isEmpty(regUrl)) {
			Uri.Builder builder = Uri.parse(regUrl).buildUpon();
			builder.appendQueryParameter("source", "android");
			builder.appendQueryParameter("locale", Utils.getSupportedLocale().getLanguage());

			registrationWebView.loadUrl(builder.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		rootView = createInflater(inflater).inflate(R.layout.registration_fragment_layout, container, false);

		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Removing pending timeout callbacks first keeps onLoadTimeout from stopping a WebView
		// that is about to be destroyed.
		registrationWebViewClient.timeoutHandler.removeCallbacksAndMessages(null);
		registrationWebView.removeAllViews();
		registrationWebView.destroy();
	}

	/**
	 * @param requestCode The request code passed in requestPermissions(String[], int)
	 * @param permissions The requested permissions.
	 * @param grantResults The grant results for the corresponding permissions
	 * which is either PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED.
	 */

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Code 5 matches the CALL_PHONE request made for tel links; the in-progress flag is
		// cleared so a later link can request again.
		if (requestCode == 5)
		{
			PermissionUtils.setRequestingPermission(false);
			if (PermissionUtils.allGranted(grantResults))
			{
				Utils.callPhone(phoneNumber);
			} else
			{
				PermissionUtils.showSettingsDialog(getActivity(),R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
			}
		}
	}
}
