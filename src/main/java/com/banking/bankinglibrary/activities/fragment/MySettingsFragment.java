package com.banking.bankinglibrary.activities.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.SSOErrorActivity;
import com.banking.bankinglibrary.utils.DialogUtils;
import com.banking.bankinglibrary.utils.RequestHeaders;
import com.banking.bankinglibrary.utils.Utils;

import app.session.SessionState;
import app.ui2.BankingFragment;

public class MySettingsFragment extends BankingFragment {

	public WebView webView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_settings, container, false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView)findView(R.id.my_settings_web_view);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);

		WebSettings settings = webView.getSettings();

		settings.setBuiltInZoomControls(false);
		settings.setLoadsImagesAutomatically(true);
		// We allow the JS functionality for this WebView. It is specified as false by default.
		settings.setJavaScriptEnabled(true);

		settings.setSaveFormData(false);
		settings.setDomStorageEnabled(true);

		// The client is attached before loadSsoUrl runs, so the first page's start, finish and
		// error callbacks already go through it.
		webView.setWebViewClient(new SettingsWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setNavigationVisibility(0);
		// The order matters: initWebView assigns webView and loadSsoUrl dereferences it, so
		// swapping these calls would throw a NullPointerException.
		initWebView();
		loadSsoUrl();
	}
	
	private void loadSsoUrl() {
		// getExtras() returns null for an intent with no extras, so this line assumes the launcher
		// always supplies extras.
		String ssoUrl = getActivityIntent().getExtras().getString("KEY_SSO_REQUEST_URL");
		Utils.logMessage("My Settings URL ", ssoUrl);
		webView.loadUrl(ssoUrl, RequestHeaders.getSsoHeaders());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public class SettingsWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			Uri uri = request.getUrl();
			String url = uri.toString();
			String scheme = uri.getScheme();

			// Only "cma" scheme navigations are intercepted; every other URL returns false so the
			// WebView loads it itself.
			if (scheme.startsWith("cma")) {
				try {
					if (url.startsWith("cma://?response=")) {
						String response = url.substring("cma://?response=".length());
						if (response.startsWith("lockout"))// too_many_attempts
							redirectToLogin("too_many_attempts");
						else if (response.startsWith("stopped"))// service_stopped
							redirectToLogin("service_stopped");
						else if (response.startsWith("userHold"))// user_on_hold
							redirectToLogin("user_on_hold");

						// True is returned for any response URL, even one matching no known
						// prefix, so the WebView never tries to load the custom scheme.
						return true;
					}
				} catch (Throwable e) {
					// Do nothing
				}
			}
			return false;
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Utils.logMessage("MySettingsFragment", url);
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Dialog 102 is shown in onPageStarted and removed here, so the two callbacks must
			// stay paired.
			removeDialog(102);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showDialog(102);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Blanking the view replaces the WebView's own error page before the screen is left.
			view.loadUrl("about:blank");
			Utils.logMessage("MySettingsFragment", "onReceivedError => " + description);
			Intent intent = new Intent(Utils.getAppContext(), SSOErrorActivity.class);
			// The title is forwarded when the launching intent carries one; otherwise an empty
			// string is sent.
			if (getActivityIntent() != null && (getActivityIntent().getExtras() != null && getActivityIntent().getExtras().getString("KEY_SSO_WEBVIEW_TITLE") != null))
				intent.putExtra("KEY_SSO_WEBVIEW_TITLE", getActivityIntent().getExtras().getString("KEY_SSO_WEBVIEW_TITLE"));
			else
				intent.putExtra("KEY_SSO_WEBVIEW_TITLE", "");
			intent.putExtra("KEY_SSO_FINISH_ACTIVITY", true);
			// The logout option on the error screen is turned on only for timeout and
			// authentication failures.
			if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_AUTHENTICATION)
				intent.putExtra("KEY_SSO_LOGOUT_VISIBILITY", true);
			startActivity(intent);
			finishActivity();
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			Utils.logMessage("MySettingsFragment", "onReceivedSslError => " + error);
			DialogInterface.OnClickListener action = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finishActivity();
				}
			};
			// Confirming the dialog dismisses it and finishes the hosting activity.
			DialogUtils.showConfirm(getActivity(), R.string.AlertTitle_Sorry, R.string.AlertMessage_SSOCertError, action);
		}
		
		public final void redirectToLogin(final String action) {
			// The redirect waits for the mfa_dialog_duration resource. The Handler is bound to the
			// looper of the thread running this callback.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Nothing happens unless the user is logged in or in pre-login. The response
					// flag travels as a boolean extra named by action. handleLogout runs only for
					// an active session, while logoutAndRedirect runs in both cases.
					if(SessionState.getInstance().isLoggedIn() || LoginFlowFragment.isPreLogin()){
						timeoutIntent = new Intent(hostContext, LoginActivity.class);
						timeoutIntent.putExtra(action, true);
						if(isSessionActive())
							handleLogout(true,true);
						logoutAndRedirect();
					}
				}
			}, Utils.getIntegerResource(R.integer.mfa_dialog_duration));
		}
	}
	
}
