/*
 * Asks for the mobile-logout message when created. When a 2002 event for request 1096 brings valid
 * HTML content, it shows that content in an XSellWebView and hides the logout banner. Several
 * paths call logoutIfNeeded, which logs out only while the session is active: invalid content,
 * 1096 messages through onMessage, web errors, the close button, the back key, onPause and any
 * resume after the first. A 2005 event or a later resume also closes the screen.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.XSellWebView;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.MessageDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MessagesDataContainer;
import com.banking.bankinglibrary.model.request.beans.MessagesInfoObj;
import com.banking.bankinglibrary.utils.HtmlContainerAspect;
import com.banking.bankinglibrary.utils.MessageLocation;
import com.banking.bankinglibrary.utils.MessageRequestTypeEnum;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;

import app.session.SessionState;

import app.ui2.BankingFragment;

import model.WebErrorListener;

public class XSellFragment extends BankingFragment implements NetworkEventListener
{
	public TextView logoutTextView;
	/**
	 * Lets the first onResume after creation pass; each later resume means the screen came back
	 * from a pause, so it logs out and closes.
	 */
	public boolean isFirstResume = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The request targets the MOBILE_LOGOUT location, with a normalized FIID and the selected
		// account's GUID as customer id. onNetworkEvent reads the reply from the session's
		// MessagesDataContainer.
		MessagesInfoObj requestParams = new MessagesInfoObj(MessageRequestTypeEnum.MESSAGE_LOGOUT);
		requestParams.setMessageLocation(MessageLocation.MOBILE_LOGOUT);
		requestParams.setFIID(Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)));
		requestParams.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid());
		startLoadingRequest(requestParams);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createInflater(inflater).inflate(R.layout.fragment_xsell, null);
		ImageView closeButton = (ImageView) findView(R.id.closeButtonImageView);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logoutIfNeeded();
			}
		});

		logoutTextView = (TextView) findView(R.id.xsellLogoutTextView);

		// The logout banner takes the theme's error color; it is hidden once cross-sell content
		// loads.
		int errorColor = ThemeResolver.instance.getErrorColor();
		logoutTextView.setBackgroundColor(errorColor);
		return rootView;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Checks the event's own key code rather than the keyCode argument. Back is consumed and
		// only triggers a logout; it does not close the screen here.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			logoutIfNeeded();
			return true;
		}else{
			return super.onKeyEvent(keyCode, event);

		}
	}

	@Override
	public void onPause()
	{
		Utils.logMessage("XSELL_FRAGMENT","XSELL onPause");
		super.onPause();
		// Runs after super.onPause, so any pause of this screen triggers a logout while the
		// session is active.
		logoutIfNeeded();
	}

	@Override
	public void onResume()
	{
		Utils.logMessage("XSELL_FRAGMENT","XSELL onResume");
		super.onResume();

		if(isFirstResume)
		{
			isFirstResume = false;
		}
		else
		{
			logoutIfNeeded();
			finishScreen();
		}
	}

	@Override
	public void onMessage(Message msg)
	{
		// Request type 1096 messages end in a logout instead of the default handling in super.
		if (msg.arg2 == 1096)
		{
			SessionState.getInstance().getErrorContainer(msg.arg2);
			logoutIfNeeded();
		}
		else
		{
			super.onMessage(msg);
		}
	}

	@Override
	public void onNetworkEvent(Message msg) {
		// Status 2002 hides loading and handles only request 1096; other 2002 events are not
		// passed to super. Status 2005 closes the screen before the default handling.
		switch (msg.arg1) {
			case 2002:
				hideLoading();
				switch (msg.arg2) {
					case 1096:
						{
							MessagesDataContainer messagesDataContainer = (MessagesDataContainer)SessionState.getInstance().getDataContainer(MessagesDataContainer.class.getName());
							MessageDataContainer messageContainer = null;
							// With no container stored, messageContainer stays null. The content
							// is shown only when HtmlContainerAspect reports it valid; otherwise
							// the user is logged out.
							if (messagesDataContainer != null)
							{
								messageContainer = messagesDataContainer.getMessageForSingleLocation(MessageLocation.MOBILE_LOGOUT);
							}
							HtmlContainerAspect htmlContainer = new HtmlContainerAspect(messageContainer);
							if (htmlContainer.isValid()) {
								// INVISIBLE keeps the banner's layout space while the web view
								// shows the content.
								logoutTextView.setVisibility(View.INVISIBLE);
								displayXSellContent(htmlContainer);
							}else {
								logoutIfNeeded();
							}
						}
						break;
				}
				break;
			case 2005:
				finishScreen();
				super.onNetworkEvent(msg);
				break;
			default:
				super.onNetworkEvent(msg);
		}
	}

	/**
	 * Called from many paths, sometimes back to back, such as close and then pause. The session
	 * check makes any call after the session ends do nothing.
	 */
	public final void logoutIfNeeded()
	{
		if(!isSessionActive())
			return;
		Utils.logMessage("XSELLFRAGMENT","calling handleLogoutRequest ...");
		logoutInternal(false, false);
	}

	public final void displayXSellContent(HtmlContainerAspect htmlContainer)
	{
		String messageContent = htmlContainer.getContent();
		Utils.logMessage("XSELL_FRAGMENT", String.format("Displayed content: %s", messageContent));

		XSellWebView webView = (XSellWebView)findView(R.id.xsell_browser);
		webView.setCurrentActivity(this.getActivity());
		// Any load error in the web view falls back to logging out.
		webView.setOnErrorListener(new WebErrorListener() {

			@Override
			public void onError() {
				XSellFragment.this.logoutIfNeeded();
			}
		});
		// The HTML is Base64-encoded and loaded with the base64 encoding so that characters such
		// as '#' and '%' are not read as URL syntax by loadData. getBytes uses the platform's
		// default charset.
		String encodedContent = Base64.encodeToString(messageContent.getBytes(), Base64.DEFAULT);
		webView.loadData(encodedContent, "text/html", "base64");
	}
}
