/*
 * WebView that routes its page events through a WebViewClient set up in init. Link taps are sent
 * to the activity set by the caller as a view intent; without an activity the WebView loads them
 * itself. Page finish and main-frame errors go to the optional listeners set by the caller.
 */
package com.banking.bankinglibrary.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import model.WebErrorListener;

/**
 * Shows a cross-sell (promotion) page. A link tapped in it opens outside the app from the current
 * activity; the finish listener hears when the page has loaded, the error listener when it failed.
 */
public class XSellWebView extends WebView {

    /**
     * Plain fields, read when each event happens, so they can be set or changed after the page has
     * started loading.
     */
    public Activity currentActivity;
    public Runnable finishListener;
    public WebErrorListener errorListener;

    public XSellWebView(Context context) {
        super(context);
        init();
    }

    public XSellWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // With no activity set, returning false lets the WebView load the link itself.
                if (currentActivity == null) {
                    return false;
                }
                // Returning true keeps the WebView on its page while the link opens outside the
                // app.
                currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished page load, including pages reached through redirects the
                // WebView followed itself.
                if (finishListener != null) {
                    finishListener.run();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only failures of the page itself are reported; a failed image or script in the
                // page is ignored.
                if (errorListener != null && request.isForMainFrame()) {
                    errorListener.onError();
                }
            }
        });
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void setOnFinishListener(Runnable listener) {
        finishListener = listener;
    }

    public void setOnErrorListener(WebErrorListener listener) {
        errorListener = listener;
    }
}
