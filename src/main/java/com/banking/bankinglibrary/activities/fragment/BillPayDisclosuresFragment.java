/*
 * Shows a bill-pay disclosure page in a WebView and lets the user accept or decline it. On
 * activity creation it binds views, configures the WebView, subscribes to the DisclosuresViewModel
 * streams and sends a disclosures request. Both the fetch and the accept go through
 * sendBillPayRequest, which registers the view model as the network listener for that request id,
 * so every response comes back through the view model's LiveData. Those streams then drive the
 * screen: a disclosure loads its URL, acceptance opens BillPayActivity, a no-disclosures flag
 * swaps layouts, and an accept error shows a dialog. Accepting reads the disclosure the view model
 * already holds, so a fetch must have delivered one first.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayActivity;
import com.banking.bankinglibrary.model.datacontainer.billpay.AcceptDisclosureData;
import com.banking.bankinglibrary.model.datacontainer.billpay.Disclosure;
import com.banking.bankinglibrary.model.datacontainer.billpay.DisclosuresQuery;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayDisclosureAcceptInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayDisclosuresInfoObj;
import com.banking.bankinglibrary.services.NetworkService;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.DialogFactory;

import app.ui2.BankingFragment;

import app.session.SessionState;

import viewmodels.DisclosuresViewModel;

/**
 * Fragment class for the Bill Pay Disclosures screen
 *
 * Handles display of Bill Pay disclosures and acceptance/rejection actions
 */
public class BillPayDisclosuresFragment extends BankingFragment {

	//region Data members
	public DisclosuresViewModel viewModel;
	public WebView webView;
	public Button acceptButton;
	public Button declineButton;
	/**
	 * Read from the "SCREEN_TITLE" argument in onCreateView and inserted into both the title and
	 * the message of the decline dialog.
	 */
	public String screenTitle;
	public LinearLayout disclosureLayout;
	public LinearLayout noDisclosuresLayout;
	//endregion

	//region Member classes

	/**
	 * Web view client to handle page load events
	 */
	public class DisclosureWebViewClient extends WebViewClient
	{
		/**
		 * The loading indicator stays up from page start until onPageFinished.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			showLoading();
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			hideLoading();
		}

		/**
		 * A resource error or an SSL error replaces the disclosure area with the no-disclosures
		 * layout and removes the loading indicator.
		 */
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
		{
			showNoDisclosures();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			showNoDisclosures();
		}
	}
	//endregion

	//region Lifecycle handlers
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		viewModel = new ViewModelProvider(this).get(DisclosuresViewModel.class);
		// Views are looked up here rather than in onCreateView, which only inflates; all setup
		// runs before fetchDisclosures so the web view and observers exist before any response
		// reaches the view model.
		webView = (WebView) findView(R.id.bp_disclosure_webview);
		acceptButton = (Button) findView(R.id.bp_disclosure_accept);
		declineButton = (Button) findView(R.id.bp_disclosure_decline);
		disclosureLayout = (LinearLayout) findView(R.id.disclosure_layout);
		noDisclosuresLayout = (LinearLayout) findView(R.id.no_disclosures_layout);
		setupWebView();
		setupButtonListeners();
		observeViewModel();
		fetchDisclosures();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		screenTitle = getArguments().getString("SCREEN_TITLE");
		// Inflated with no parent, so the fragment container supplies the layout parameters when
		// the view is attached.
		return createInflater(inflater).inflate(R.layout.bill_pay_disclosures_fragment, null);
	}
	//endregion

	//region Private interface

	public final void setupWebView()
	{
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		// Passing false clears only the in-memory cache and keeps disk files.
		webView.clearCache(false);
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new DisclosureWebViewClient());
	}

	public final void setupButtonListeners()
	{
		acceptButton.setOnClickListener(this::onAcceptClicked);
		declineButton.setOnClickListener(this::onDeclineClicked);
	}

	public final void observeViewModel()
	{
		// Each stream is observed with this fragment as lifecycle owner, so callbacks stop when
		// the fragment is destroyed.
		viewModel.getDisclosure().observe(this, this::loadDisclosureUrl);
		viewModel.getDisclosureAccepted().observe(this, this::onDisclosureAccepted);
		viewModel.getNoDisclosures().observe(this, this::showDisclosureLayout);
		viewModel.getAcceptError().observe(this, this::onAcceptError);
	}

	public final void fetchDisclosures()
	{
		showLoading();
		DisclosuresQuery query = new DisclosuresQuery();
		// Language code and location come from string resources rather than from the device
		// locale.
		query.setLanguageCode(Utils.getResourceString(R.string.bill_pay_locale));
		query.setLanguageLocation(Utils.getResourceString(R.string.bill_pay_location));
		BillPayDisclosuresInfoObj infoObj = new BillPayDisclosuresInfoObj(query);
		sendBillPayRequest(infoObj);
	}

	public final void acceptDisclosure()
	{
		showLoading();
		AcceptDisclosureData acceptData = new AcceptDisclosureData();
		// Requires that a disclosure has already been delivered; its id, type and timestamp are
		// echoed back unchanged in the accept request.
		final Disclosure disclosure = viewModel.getDisclosure().getValue();
		acceptData.setDisclosureId(disclosure.getDisclosureId());
		acceptData.setDisclosureType(disclosure.getDisclosureType());
		acceptData.setTimestamp(disclosure.getTimestamp());
		BillPayDisclosureAcceptInfoObj infoObj = new BillPayDisclosureAcceptInfoObj(acceptData);
		sendBillPayRequest(infoObj);
	}

	public final void showAlertDialog(final String header, final String message)
	{
		DialogFactory.getInstance().createDialog(103, header, message, -1,
				-1, false, -1, getActivity()).show();
	}

	/**
	 * Same layout switch as showDisclosureLayout(true), used by the web view client on load
	 * failures.
	 */
	public final void showNoDisclosures()
	{
		hideLoading();
		noDisclosuresLayout.setVisibility(View.VISIBLE);
		disclosureLayout.setVisibility(View.GONE);
	}
	//endregion

	//region Data callbacks

	/**
	 * Handle accept button click event
	 *
	 * @param view the accept button
	 */
	public final void onAcceptClicked(View view)
	{
		acceptDisclosure();
	}

	/**
	 * Handle decline button click event
	 *
	 * @param view the decline button
	 */
	public final void onDeclineClicked(View view)
	{
		String title = Utils.getFormattedString(R.string.bill_pay_reject_disclosure_header, screenTitle);
		String message = Utils.getFormattedString(R.string.bill_pay_reject_disclosure_message, screenTitle);
		// Declining only shows this dialog; no request is sent from here.
		showAlertDialog(title, message);
	}

	/**
	 * Handle disclosure data fetched from server
	 *
	 * @param disclosure the disclosure to display
	 */
	public final void loadDisclosureUrl(Disclosure disclosure)
	{
		webView.loadUrl(disclosure.getLegalDisclosureUrl());
	}

	public final void onDisclosureAccepted(Boolean accepted)
	{
		// Only true navigates; false leaves the screen unchanged.
		if (accepted)
		{
			// Go back to the Bill Pay activity
			Intent billPayIntent = new Intent(getHostContext(), BillPayActivity.class);
			startActivity(billPayIntent);
			finishActivity();
		}
	}

	public final void showDisclosureLayout(Boolean isNoDisclosure)
	{
		// A true value shows the no-disclosures layout and hides the disclosure; false changes
		// nothing.
		if (isNoDisclosure)
		{
			hideLoading();
			noDisclosuresLayout.setVisibility(View.VISIBLE);
			disclosureLayout.setVisibility(View.GONE);
		}
	}

	public final void onAcceptError(Boolean onError)
	{
		// Only a true flag reports the failure; loading is hidden first so the dialog is not
		// covered.
		if(onError) {
			hideLoading();
			showAlertDialog(Utils.getResourceString(R.string.AlertTitle_BackendServerError),
					Utils.getResourceString(R.string.bill_pay_accept_disclosure_error_message));
		}
	}
	//endregion

	public final void sendBillPayRequest(BaseInfoObj infoObj)
	{
		// Set up the request data in the session
		final long requestId = infoObj.getRequestId();
		// The request object and its listener are stored in the SessionState singleton under the
		// request id; the service intent carries only that id.
		SessionState sessionState = SessionState.getInstance();
		// The request type is passed to setAccountIndex as-is.
		sessionState.setAccountIndex(infoObj.getRequestType());
		sessionState.putRequestInfo(infoObj, requestId);
		sessionState.addNetworkListener(requestId, viewModel);
		Intent intent = new Intent(getHostContext(), NetworkService.class);
		intent.putExtra("requestId", requestId);
		getHostContext().startService(intent);
	}
}
