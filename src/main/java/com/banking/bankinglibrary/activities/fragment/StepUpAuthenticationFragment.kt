package com.banking.bankinglibrary.activities.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.SSOErrorActivity
import com.banking.bankinglibrary.utils.DialogUtils
import com.banking.bankinglibrary.utils.RequestHeaders
import com.banking.bankinglibrary.utils.Utils
import app.session.SessionState
import timber.log.Timber
import app.ui2.BankingFragment

class StepUpAuthenticationFragment : BankingFragment() {

    /**
     * Stays null until initWebView runs, so every use goes through a safe call.
     */
    @JvmField
    var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        webView = findView(R.id.step_up__authentication_web_view) as WebView
        webView?.run {

            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            isScrollbarFadingEnabled = true

            settings?.run {
                builtInZoomControls = false
                loadsImagesAutomatically = true
                javaScriptEnabled = true
                // Form input typed into the page is not stored by the WebView.
                setSaveFormData(false)
            }

            webViewClient = SsoWebViewClient()
            webChromeClient = WebChromeClient()
        }
    }

    private fun loadSsoUrl() {

        // If the extra is missing, the value is null and nothing is loaded, leaving the WebView
        // empty.
        val ssoRequestUrl = activityIntent.extras?.getString("KEY_SSO_REQUEST_URL")

        Timber.d("Step up authentication URL %s", ssoRequestUrl)

        ssoRequestUrl?.let {
            webView?.loadUrl(it, RequestHeaders.getSsoHeaders())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setNavigationBarButtons(0)

        // Must run before loadSsoUrl; otherwise webView is still null and the load is silently
        // skipped.
        initWebView()
        loadSsoUrl()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_step_up_authentication, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Writes the WebView's navigation state into the same bundle as the fragment state.
        webView?.saveState(outState)
    }

    inner class SsoWebViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // The same dialog id 102 is used here and in onPageFinished, so each page start and
            // finish pair up on one dialog.
            showDialog(102)
        }

        override fun onPageFinished(view: WebView, url: String) {
            removeDialog(102)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            Timber.d("onReceivedSslError => %s", error)

            // The only button dismisses the alert and closes this screen.
            DialogUtils.showConfirm(activity, R.string.AlertTitle_Sorry, R.string.AlertMessage_SSOCertError, DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                finishScreen()
            })
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)

            // Replaces the failed page with a blank one before handing off to the error screen.
            view.loadUrl("about:blank")
            Timber.d("onReceivedError => %s", description)

            val intent = Intent(Utils.getAppContext(), SSOErrorActivity::class.java)
            intent.putExtra("KEY_SSO_WEBVIEW_TITLE", Utils.getResourceString(R.string.NavBarTitle_Step_Up_Authentication))
            intent.putExtra("KEY_SSO_FINISH_ACTIVITY", true)

            // The logout option is offered only for WebViewClient.ERROR_TIMEOUT (-8) and
            // ERROR_AUTHENTICATION (-4).
            if (errorCode == -8 || errorCode == -4) {
                intent.putExtra("KEY_SSO_LOGOUT_VISIBILITY", true)
            }

            startActivity(intent)
            finishScreen()
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {

            val url = request.url.toString()
            val scheme = request.url.scheme
            val activity = activity

            Timber.d("Step up authentication URL %s", url)

            // The page reports the authentication outcome through a cma:// redirect
            if (url.contains("cma://?response=")) {
                val response = url.substring("cma://?response=".length)

                if (response.contains("success")) {
                    setResultCode(101)
                    finishScreen()
                } else if (response.contains("lockout")) {
                    // The delay is read from the integer resource mfa_dialog_duration in
                    // milliseconds. The Handler posts on the thread running this callback.
                    Handler().postDelayed( { showLockoutMessage() }, Utils.getIntegerResource(R.integer.mfa_dialog_duration).toLong())
                } else if (response.contains("stopped")) {
                    Handler().postDelayed({ showServiceStoppedMessage() }, Utils.getIntegerResource(R.integer.mfa_dialog_duration).toLong())
                } else if (response.contains("userHold")) {
                    Handler().postDelayed({ showUserOnHoldMessage() }, Utils.getIntegerResource(R.integer.mfa_dialog_duration).toLong())
                }

                return true
            } else if ("mailto".equals(scheme, ignoreCase = true)) {

                // The mail link is opened only while the fragment is attached to an activity, but
                // it is consumed either way.
                activity?.let {
                    Utils.openMailComposer(request.url.toString(), it)
                }

                return true
            }

            // Any other URL is loaded by the WebView itself.
            return false
        }

        private fun showLockoutMessage() {
            val sessionState = SessionState.getInstance()

            // Nothing happens unless the user is logged in or in the pre-login flow.
            if (sessionState.isLoggedIn || LoginFlowFragment.isPreLogin()) {

                mobileLoginIntent = Intent(applicationContext, LoginActivity::class.java)
                mobileLoginIntent!!.putExtra("too_many_attempts", true)

                val errorAlert = Utils.getErrorMessageLabel(Utils.getResourceString(R.string.multiple_invalid_login_attempts))

                // The error text is attached only when a non-empty label is found.
                if (errorAlert != null && errorAlert.string.isNotEmpty()) {
                    mobileLoginIntent!!.putExtra("too_many_attempts_error", errorAlert.string)
                }


                // handleLogout runs only for an active session, but logoutAndRedirect is called in
                // both cases.
                if (BankingFragment.isSessionActive()) {
                    handleLogout(true, true)
                }
                logoutAndRedirect()
            }
        }

        private fun showServiceStoppedMessage() {
            val sessionState = SessionState.getInstance()

            if (sessionState.isLoggedIn || LoginFlowFragment.isPreLogin()) {

                // Same sequence as showLockoutMessage, with the service_stopped flag and no error
                // text.
                mobileLoginIntent = Intent(applicationContext, LoginActivity::class.java)
                mobileLoginIntent!!.putExtra("service_stopped", true)

                if (BankingFragment.isSessionActive()) {
                    handleLogout(true, true)
                }
                logoutAndRedirect()
            }
        }

        private fun showUserOnHoldMessage() {
            val sessionState = SessionState.getInstance()

            if (sessionState.isLoggedIn || LoginFlowFragment.isPreLogin()) {

                // Same sequence as showServiceStoppedMessage, flagged with user_on_hold.
                mobileLoginIntent = Intent(applicationContext, LoginActivity::class.java)
                mobileLoginIntent!!.putExtra("user_on_hold", true)

                if (BankingFragment.isSessionActive()) {
                    handleLogout(true, true)
                }

                logoutAndRedirect()
            }
        }

    }
}
