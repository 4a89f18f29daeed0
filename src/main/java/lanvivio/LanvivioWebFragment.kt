/*
 * Hosts a web page in an SSO browser fragment and connects it to WebBridge, which exposes contact
 * and print functions to the page's JavaScript. When the activity is created, the fragment builds
 * the bridge, turns on scripting and DOM storage, and sends any navigation whose URL contains the
 * login path to a Custom Tab instead of the web view. Activity and permission results go to the
 * bridge before the superclass sees them, so the bridge's pending callbacks can resolve. On each
 * resume the fragment refreshes the activity it holds and runs a script in the page.
 */
package lanvivio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabsIntent
import com.banking.bankinglibrary.activities.fragment.SsoBrowserFragment
import logging.Logger

class LanvivioWebFragment : SsoBrowserFragment(), WebBridge.BridgeHost {

    val loginPath = "/oauth/login"
    private val ssoQuery = "ssoType=ssoui"
    private val resumeScript = "javascript:window.Trustly.proceedToChooseAccount();"

    val logTag = "LanvivioWebviewFragment"

    /**
     * Set in onActivityCreated; both result overrides read it, so they depend on that having run
     * first.
     */
    lateinit var lanvivioWebViewConnect: WebBridge
    var currentActivity: Activity? = null

    override fun hostActivity(): Activity? {
        return currentActivity
    }

    override fun webView(): WebView {
        return webView
    }

    private fun launchCustomTab(context: Context?, url: String) {
        val intentBuilder = CustomTabsIntent.Builder()

        val intent = intentBuilder.build()

        // No tab opens when the context is null.
        context?.apply {
            intent.launchUrl(this, Uri.parse(url))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The bridge reads the activity through hostActivity, so this field must be set before
        // WebBridge is built and registers its interfaces.
        currentActivity = getActivity()

        lanvivioWebViewConnect = WebBridge(this).apply {
            registerInterfaces()
        }

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
        }

        webView.webViewClient = object : WebViewClient() {
            // Any URL containing the login path is matched, even when the path appears in a query
            // string or fragment.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                try {
                    val url = request.url.toString()

                    if (!url.contains(loginPath))
                        return false

                    // Login pages open in a custom tab instead of the web view
                    launchCustomTab(currentActivity, url)

                } catch (ex: Exception) {
                    Logger.log(logTag, ex.message.toString())
                }

                // Returning true stops the web view from loading the URL, even when launching the
                // tab threw; non-login URLs return false earlier and load normally.
                return true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        lanvivioWebViewConnect.handleActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        lanvivioWebViewConnect.handlePermissionResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()

        // The activity is refreshed here so that bridge calls after a resume use the current
        // activity instance.
        currentActivity = getActivity()

        // A javascript: URL runs the script in the current page instead of navigating away from
        // it.
        webView.loadUrl(resumeScript)
    }
}
