/*
 * Loads a URL from the intent into an embedded web view, sends PDF links through a hosted viewer,
 * and shows a loading dialog while pages load. The client judges each finished page by its title.
 * The not-available title hides the page and shows the server error dialog, as does an empty title
 * after three reloads. Any other title becomes the toolbar title.
 */
package com.banking.nydig.flow.webview.controller

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import dagger.hilt.android.AndroidEntryPoint
import databinding.WebViewBinding

@AndroidEntryPoint
class NydigWebViewController : Hilt_NydigWebViewController() {
    private lateinit var activityBinding: WebViewBinding

    /**
     * Counts reloads of untitled pages for the whole screen and is never reset: the first three
     * untitled finishes reload the page as the count goes 1, 2, 3, and the fourth shows the error.
     */
    private var loadRetryCount = 0

    private lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityBinding = WebViewBinding.inflate(layoutInflater)
        setContentViewOrAppend(activityBinding.root, true)

        showLoadingDialog()
        // A missing extra becomes an empty string; wrapPdfUrl answers it with the error dialog but
        // still returns it for loading.
        url = intent.getStringExtra("URL") ?: ""
        setupWebView()
    }

    override fun onBackPressed() {
        // Back steps through the web view's own history first and leaves the screen only when none
        // remains.
        if (activityBinding.webView.canGoBack()) {
            activityBinding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    fun setupWebView() {
        setupToolbar(activityBinding.toolbarLayout)
        setupWebViewClient()
        activityBinding.webView.loadUrl(wrapPdfUrl(url))
        activityBinding.webView.settings.javaScriptEnabled = true
        activityBinding.webView.settings.domStorageEnabled = true
        activityBinding.webView.settings.setSupportZoom(true)
    }

    fun setupWebViewClient() {
        activityBinding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                if (view?.title == ERROR_404_TITLE) {
                    view?.visibility = View.INVISIBLE
                    showServerErrorDialog()
                } else if (view?.title?.isNotEmpty() != true) {
                    // A page without a title is reloaded up to three times before failing.
                    if (loadRetryCount < 3) {
                        loadRetryCount++
                        view?.reload()
                    } else {
                        view?.visibility = View.INVISIBLE
                        showServerErrorDialog()
                    }
                } else {
                    dismissLoadingDialog()
                    setToolbarTitle(view?.title ?: "")
                    super.onPageFinished(view, url)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // This also runs on every reload, so each retry shows the loading dialog again.
                showLoadingDialog()
                super.onPageStarted(view, url, favicon)
            }
        }
        activityBinding.webView.settings.defaultTextEncodingName = "utf-8"
    }

    // PDFs are shown through the Google Docs viewer.
    fun wrapPdfUrl(url: String?): String {
        // The suffix match is case-sensitive; for example, a link ending in .pdf is appended
        // unchanged as the viewer's url parameter.
        return if (url?.endsWith(".pdf") == true) {
            "https://docs.google.com/viewerng/viewer?url=$url"
        } else if (url == null) {
            showServerErrorDialog()
            ""
        } else if (url.isEmpty()) {
            showServerErrorDialog()
            url
        } else url
    }

    companion object {
        private const val ERROR_404_TITLE = "Webpage not available"
    }
}
