/*
 * Shows e-bill enrollment as an HTML page in a WebView and relays the page's submission to the
 * listener. createView builds the page from the "head" and "body" tokens, an optional configured
 * script and an inline script that fills payeeNameSpan elements, then loads it and exposes a
 * JavaScript bridge. Each finished page load sets the native button's label and action from the
 * enrollment status. Submit runs the page's handleSubmit(); when the page calls the bridge's
 * onSubmit with a JSON array of label/value pairs, they become tokens passed to the listener,
 * while Done or OK reports completion.
 */
package com.banking.bankinglibrary.billpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.IFSButton;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentDataContainer;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.GsonBuilder;

import app.binding.EbillEnrollmentWebBinding;
import com.google.gson.annotations.SerializedName;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class EBillEnrollmentWebView implements EBillEnrollmentView {

	/**
	 * Weak, so this view does not keep the host alive; every callback is skipped once the listener
	 * has been collected.
	 */
	public final WeakReference<EBillEnrollmentListener> listener;

	/**
	 * Null until createView stores it; getStatus reads it whenever the button is refreshed.
	 */
	public BillPayEBillEnrollmentData enrollmentData;

	/**
	 * Null until createView inflates the layout; updateButton and onSubmitClick dereference it, so
	 * they must only run after createView.
	 */
	public EbillEnrollmentWebBinding binding;

	public EBillEnrollmentWebView(WeakReference<EBillEnrollmentListener> listener) {
		this.listener = listener;
	}

	/**
	 * Nothing is prepared here, and any saved state is ignored.
	 */
	@Override
	public void onCreate(Activity context, Bundle savedInstanceState) {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View createView(Activity context, BillPayEBillEnrollmentData enrollmentData) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Stored before the page loads because onPageFinished later reads the status from it.
		this.setEnrollmentData(enrollmentData);
		binding = EbillEnrollmentWebBinding.inflate(inflater);
		WebView webView = binding.webView;
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setLoadsImagesAutomatically(true);
		// JavaScript must be on for the bridge and for handleSubmit; the bridge object is visible
		// to page scripts as window.JavaScriptSubmissionHandler.
		settings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new EBillEnrollmentJsBridge(), "JavaScriptSubmissionHandler");
		// The markup is base64-encoded so characters such as '#' or '%' are not read as URL syntax
		// by loadData. enrollmentData and its container must be non-null here.
		webView.loadData(
				Base64.encodeToString(buildHtml(enrollmentData.getAccountId(), enrollmentData.getContainer()).getBytes(), Base64.DEFAULT), "text/html", "base64");
		webView.setWebViewClient(new EBillEnrollmentWebViewClient());
		return binding.getRoot();
	}

	@Override
	public Bundle saveState() {
		// No state survives recreation; the host always gets null.
		return null;
	}

	public final View.OnClickListener createDoneClickListener() {
		return this::onDoneClick;
	}

	public final BillPayEBillEnrollmentData getEnrollmentData() {
		return enrollmentData;
	}

	public final EBillEnrollmentData parseTokens(String jsonString) {
		// Takes the data object from the AppConfig container and replaces its token list with the
		// tokens parsed from the page.
		EBillEnrollmentData enrollmentData = AppConfig.getEBillEnrollmentContainer().getEBillEnrollmentData();
		// Gson maps input such as [{"label":"acct","value":"123"}] onto the token class. The input
		// "null" or an empty string gives a null array, which toTokens turns into an empty list.
		// Malformed JSON throws.
		EBillEnrollmentJsonToken[] tokens = new GsonBuilder().create().fromJson(jsonString, EBillEnrollmentJsonToken[].class);
		List<EBillEnrollmentData.Token> enrollmentTokens = toTokens(tokens);
		enrollmentData.setTokens(enrollmentTokens);
		return enrollmentData;
	}

	public final String getStatus() {
		BillPayEBillEnrollmentData enrollmentData = getEnrollmentData();
		// An empty string when no data is set, which updateButton treats as the Submit case.
		return enrollmentData != null ? enrollmentData.getEnrollmentStatus() : "";
	}

	public final List<EBillEnrollmentData.Token> toTokens(EBillEnrollmentJsonToken[] tokens) {
		List<EBillEnrollmentData.Token> enrollmentTokens = new ArrayList<>();
		if (tokens != null) {
			for (EBillEnrollmentJsonToken token : tokens) {
				// Entries with an empty or missing label or value are dropped. Each kept entry
				// becomes a token whose id is the label and whose single response value is the
				// value. Example: [{label:"a",value:"1"},{label:"b",value:""}] yields one token, a
				// with value 1.
				if ((!TextUtils.isEmpty(token.label)) && (!TextUtils.isEmpty(token.value))) {
					EBillEnrollmentData.Value value = new EBillEnrollmentData.Value();
					value.setValue(token.value);
					ArrayList<EBillEnrollmentData.Value> values = new ArrayList<>();
					values.add(value);
					EBillEnrollmentData.Token data = new EBillEnrollmentData.Token();
					data.setTokenId(token.label);
					data.setResponseValue(values);
					enrollmentTokens.add(data);
				}
			}
		}
		return enrollmentTokens;
	}

	public final String buildHtml(String payeeName, EBillEnrollmentDataContainer enrollmentDataContainer) {
		// Escaped because the name is spliced into double-quoted JavaScript strings below.
		payeeName = escapeJsString(payeeName);
		StringBuilder htmlBuilder = new StringBuilder();
		String headHtml = "";
		String bodyHtml = "";
		// Ids are matched ignoring case here, and a later token with the same id replaces an
		// earlier one.
		for (EBillEnrollmentData.Token token : enrollmentDataContainer.getEBillEnrollmentData().getTokens()) {
			if (token.getTokenId().equalsIgnoreCase("head")) {
				headHtml = (token.getDisplayLabel());
			}
			else if (token.getTokenId().equalsIgnoreCase("body")) {
				bodyHtml = (token.getDisplayLabel());
			}
		}

		// Head token markup goes in before the configured script tag, and both head and body token
		// texts are inserted as raw HTML. The closing script sets the innerHTML of each element
		// payeeNameSpan1 to payeeNameSpan6 that exists in the page to the escaped name.
		htmlBuilder.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n")
				.append("<html><head><base target=\"_parent\">")
				.append(headHtml)
				.append(buildScriptTag())
				.append("</head>\n")
				.append("<body style=\"overflow-x:hidden;padding:10px 0px 10px 0px;\">\n")
				.append(bodyHtml)
				.append("\n<script type=\"text/javascript\">\n" + "if(document.getElementById(\"payeeNameSpan1\")!=null){" + "document.getElementById(\"payeeNameSpan1\")" +
						".innerHTML=\"")
				.append(payeeName)
				.append("\";}\n")
				.append("if(document.getElementById(\"payeeNameSpan2\")!=null){")
				.append("document.getElementById(\"payeeNameSpan2\").innerHTML=\"")
				.append(payeeName)
				.append("\";}\n")
				.append("if(document.getElementById(\"payeeNameSpan3\")!=null){")
				.append("document.getElementById(\"payeeNameSpan3\").innerHTML=\"")
				.append(payeeName)
				.append("\";}\n")
				.append("if(document.getElementById(\"payeeNameSpan4\")!=null){")
				.append("document.getElementById(\"payeeNameSpan4\").innerHTML=\"")
				.append(payeeName)
				.append("\";}\n")
				.append("if(document.getElementById(\"payeeNameSpan5\")!=null){")
				.append("document.getElementById(\"payeeNameSpan5\").innerHTML=\"")
				.append(payeeName)
				.append("\";}\n")
				.append("if(document.getElementById(\"payeeNameSpan6\")!=null){")
				.append("document.getElementById(\"payeeNameSpan6\").innerHTML=\"")
				.append(payeeName)
				.append("\";}\n")
				.append("</script></body></html>");
		return htmlBuilder.toString();
	}

	// Makes a value safe to place inside a double-quoted JavaScript string literal.
	private static String escapeJsString(String value) {
		// Null is returned as is, and the StringBuilder in buildHtml then writes the four
		// characters null into the page.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added by the later replacements are
		// not doubled again. '<' becomes \x3c so the text </script> in a name does not end the
		// inline script element. Example: a"b<c becomes a\"b\x3cc.
		return value.replace("\\", "\\\\")
				.replace("\"", "\\\"")
				.replace("\n", "\\n")
				.replace("\r", "\\r")
				.replace("<", "\\x3c");
	}

	public final View.OnClickListener createSubmitClickListener() {
		return this::onSubmitClick;
	}

	public final String buildScriptTag() {
		String scriptTag = "";
		URL scriptUrl = AppConfig.getEBillEnrollmentScriptUrl();
		// Emits nothing unless AppConfig supplies a URL that URLUtil accepts, in which case the
		// page loads no external script.
		if (scriptUrl != null && URLUtil.isValidUrl(scriptUrl.toString())) {
			scriptTag = "<script type=\"text/javascript\" src=\"" + scriptUrl + "\"></script>";
		}
		return scriptTag;
	}

	public final void updateButton() {
		// Requires the binding from createView. This runs from onPageFinished, so it repeats on
		// every page load.
		IFSButton button = binding.submitButton;
		button.setVisibility(View.VISIBLE);

		String status = getStatus();
		// COMPLETE and IN_PROCESS show Done, and ERROR shows OK; both finish through onDoneClick.
		// Any other status, including the empty one, shows Submit. Matching ignores case, so
		// "complete" also counts.
		if ("COMPLETE".equalsIgnoreCase(status) || ("IN_PROCESS".equalsIgnoreCase(status))) {
			button.setText(Utils.getString(R.string.ebill_enrollment_form_done_button_label));
			button.setOnClickListener(createDoneClickListener());
		}
		else if ("ERROR".equalsIgnoreCase(status)) {
			button.setText(Utils.getString(R.string.ebill_enrollment_form_ok_button_label));
			button.setOnClickListener(createDoneClickListener());
		}
		else {
			button.setText(Utils.getString(R.string.ebill_enrollment_form_submit_button_label));
			button.setOnClickListener(createSubmitClickListener());
		}
	}

	public final void onDoneClick(View view) {
		EBillEnrollmentListener enrollmentListener = this.listener.get();
		if (enrollmentListener != null) {
			enrollmentListener.onComplete();
		}
	}

	// A "null" script result is reported as a failed validation.
	public final void onSubmitResult(String result) {
		// evaluateJavascript passes the JSON form of the script's return value, so a handleSubmit
		// that returns nothing or null arrives as the string null. Any other result triggers no
		// callback here.
		if (result != null && result.equalsIgnoreCase("null")) {
			EBillEnrollmentListener listener = this.listener.get();
			if (listener != null) {
				listener.onValidationFailed();
			}
		}
	}

	public final void onSubmitClick(View view) {
		final WebView webView = binding.webView;
		// The result callback runs on the UI thread.
		webView.evaluateJavascript("handleSubmit()", this::onSubmitResult);
	}

	public final void setEnrollmentData(BillPayEBillEnrollmentData enrollmentData) {
		this.enrollmentData = enrollmentData;
	}

	public class EBillEnrollmentWebViewClient extends WebViewClient {

		public EBillEnrollmentWebViewClient() {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Fires after each load in this WebView and refreshes the button from the current
			// status.
			EBillEnrollmentWebView.this.updateButton();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url = request.getUrl().toString();
			Context context = view.getContext();
			// Every navigation is handed to another app through ACTION_VIEW, and returning true
			// keeps the WebView from loading it. NEW_TASK allows starting from a context that may
			// not be an activity.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, request.getUrl());
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			else {
				// Shown when no installed app can handle the URI; the link is then simply not
				// followed.
				Snackbar.make(view, R.string.supported_applications_not_found, Snackbar.LENGTH_SHORT).show();
			}
			return true;
		}
	}

	public class EBillEnrollmentJsBridge {

		@JavascriptInterface
		public void onSubmit(String jsonString) {
			// Page scripts call this on a WebView background thread, not the UI thread, so the
			// listener's onSubmit also runs off the main thread.
			final EBillEnrollmentListener listener = EBillEnrollmentWebView.this.listener.get();
			if (listener != null) {
				EBillEnrollmentData enrollmentData = parseTokens(jsonString);
				listener.onSubmit(enrollmentData);
			}
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public void onValidationError() {
		}
	}

	@SuppressWarnings("unused")
	public static class EBillEnrollmentJsonToken {
		@SerializedName("label")
		String label;
		@SerializedName("value")
		String value;

		private EBillEnrollmentJsonToken() {
		}
	}
}
