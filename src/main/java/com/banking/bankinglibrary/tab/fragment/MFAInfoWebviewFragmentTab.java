/*
 * Shows a web page inside the fragment. Once the activity is created it reveals a Done button that
 * closes the screen. If the launching intent carries a "Privacy url" extra, that address is loaded
 * into the web view, and WebPageClient keeps tapped links loading in the same view.
 */
package com.banking.bankinglibrary.tab.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.BaseWebviewFragment;
import com.banking.bankinglibrary.utils.Utils;

public class MFAInfoWebviewFragmentTab extends BaseWebviewFragment{
	
	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public MFAInfoWebviewFragmentTab(){
	
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Button doneButton = (Button) findView(R.ViewIds.Btn_Logout);
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setText(Utils.getString(R.string.KeyboardButton_Done));
		// The fragment itself handles the click; onClick below maps this button to closeScreen.
		doneButton.setOnClickListener(this);
		
		if (getActivityIntent().hasExtra("Privacy url")) {
			final String privacyUrl = getActivityIntent().getExtras().getString("Privacy url");
			WebView webView = (WebView) findView(R.ViewIds.webview);
			webView.setWebViewClient(new WebPageClient());
			webView.setWebChromeClient(new WebChromeClient());
			// Without the extra, nothing is loaded and the web view stays blank.
			webView.loadUrl(privacyUrl);
		}
	}
	/**
	 * <p>
	 * Web view client that keeps followed links inside the web view.
	 * </p>
	 */
	public final class WebPageClient extends WebViewClient{
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
		
		@Override
		public final void onPageFinished(WebView view, String url) {
		}
    }

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView=  resolveInflater(inflater).inflate(
				R.layout.mfa_info_webview, null);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		// The Done button reuses the Btn_Logout id; every other click goes to the base fragment.
		if(view.getId() == R.ViewIds.Btn_Logout){
			closeScreen();
		}else{
			super.onClick(view);
		}
	}
}
