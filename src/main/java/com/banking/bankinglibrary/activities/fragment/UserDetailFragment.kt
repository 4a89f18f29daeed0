/*
 * Shows a user's detail page in a WebView, loading a URL derived from the institution base URL and
 * attaching a cookie that names the viewed user. onCreate reads the user from the launch intent or
 * saved state and builds a DetailUrlConfig from the base URL in the user configuration container.
 * onCreateView then sets up the WebView, which loads only when both the base URL and that config
 * exist. The WebViewClient sets the cookie before each navigation and brackets page loads with
 * retryAction and handleRestart.
 */
package com.banking.bankinglibrary.activities.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessConfiguration
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer
import com.banking.bankinglibrary.utils.RequestHeaders
import com.banking.bankinglibrary.utils.Utils
import logging.Logger
import app.session.SessionState
import app.ui2.BankingFragment

@Suppress("unused")
class UserDetailFragment : BankingFragment() {
    private var webView: WebView? = null
    private var user: UserAccessConfiguration.User? = null
    private var cookieManager: CookieManager? = null
    private var fiBaseUrl: String? = null
    private var cookieConfig: DetailUrlConfig? = null
    /**
     * Limits retryAction to one call per load: it is set on the first page start and cleared when
     * a page finishes.
     */
    private var pageLoading = false

    private val webViewClient: WebViewClient =
        object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                Logger.appLogger.log("in onPageFinished, url: $url")
                pageLoading = false
                handleRestart()
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                Logger.appLogger.log("in onPageStarted, url: $url")
                if (!pageLoading) {
                    pageLoading = true
                    retryAction()
                }
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Logger.appLogger.log("in shouldOverrideUrlLoading(), url: $url")

                // Pauses the calling thread for one second before the cookie is read and set.
                SystemClock.sleep(1000)

                Logger.appLogger.log("cookie ------>" + (if (cookieManager!!.getCookie(url) != null) "present" else "none"))
                // Cookies are accepted, and the user cookie is set for the URL, before the default
                // handling decides the navigation.
                cookieManager!!.setAcceptCookie(true)

                // bbViewCustomerId=XXXXXXXXXXXXXXX; domain=XXXXXXX.XXXXX.XXX
                cookieManager!!.setCookie(url, buildCookieString())

                return super.shouldOverrideUrlLoading(view, url)
            }
        }

    private fun buildCookieString(): String {
        // Produces "key=value; domain=domain", for example "bbViewCustomerId=<userId>;
        // domain=<domain>".
        return cookieConfig?.callbackKey + "=" + cookieConfig?.callbackValue + "; domain=" + cookieConfig?.domain
    }

    private fun setupWebView() {
        webView?.apply {
            settings.builtInZoomControls = true
            settings.javaScriptEnabled = true
            webViewClient = this@UserDetailFragment.webViewClient

            // Nothing loads unless fiBaseUrl and cookieConfig are both non-null. The detail URL is
            // sent with the SSO headers.
            fiBaseUrl?.let {
                cookieConfig?.let {
                    loadUrl(it.buildDetailUrl(), RequestHeaders.getSsoHeaders())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same string-resource key is used here and in onSaveInstanceState, so a recreated
        // fragment shows the same user.
        user = if (savedInstanceState == null) {
            activityIntent.getParcelableExtra<UserAccessConfiguration.User>(Utils.getStringForId(R.string.target))
        } else {
            savedInstanceState.getParcelable<UserAccessConfiguration.User>(Utils.getStringForId(R.string.target))
        }

        (SessionState.getInstance()
            .getDataContainer(UserConfigurationDataContainer::class.java.name) as UserConfigurationDataContainer).fiBaseUrl.also {
            fiBaseUrl = it
            it?.let {
                cookieConfig = DetailUrlConfig(it, user)
            }
        }
        cookieManager = CookieManager.getInstance()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.user_detail_layout, container, false)
        webView = findViewById(R.id.userDetailWebView) as WebView

        setupWebView()
        return rootView!!
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putParcelable(Utils.getStringForId(R.string.target), user)
    }

    // Splits the FI base URL into the cookie domain and path, and builds the detail page URL.
    class DetailUrlConfig(private val baseUrl: String?, detailUrl: String, val callbackKey: String, val callbackValue: String) {
        /**
         * Used as the cookie's domain attribute. With no user or no userId, the secondary
         * constructor uses an empty callbackValue.
         */
        val domain: String
        private val path: String
        private val detailPath: String

        constructor(baseUrl: String?, user: UserAccessConfiguration.User?) :
            this(
                baseUrl,
                "/app/launchapp?appcode=BBEntitlementsPrintView.Page",
                "bbViewCustomerId",
                user?.userId ?: ""
            )

        init {
            // baseUrl must be non-null and contain "/". Everything before the first "/" becomes
            // the domain and the rest becomes the path, so "a.b/c/" gives domain "a.b" and path
            // "c/".
            val i = baseUrl!!.indexOf("/")
            domain = baseUrl.substring(0, i)
            path = baseUrl.substring(i + 1)
            // "/app/launchapp?appcode=BBEntitlementsPrintView.Page" becomes
            // "/app/m?appcode=BBEntitlementsPrintView.Page".
            detailPath = detailUrl.replace("launchapp", "m")
        }

        fun buildDetailUrl(): String {
            return "https://$baseUrl${detailPath.substring(1)}"
        }
    }
}
