/*
 * Shows a profile-switching disclosure page, loaded from configuration into a WebView, and lets
 * the user accept it to move on to the settings screen. onViewCreated sets up the WebView, starts
 * loading the configured URL and then prepares the accept button, which stays disabled until a
 * page finishes loading without "404" in its title. The WebView client handles tel and mailto
 * links itself: it dials a number or opens a mail composer. When the CALL_PHONE permission has to
 * be requested, the number waits in pendingPhoneNumber until the permission result arrives. The
 * fragment registers with Utils.getCacheInstance() only between onResume and onPause, so the
 * @Subscribe dialog handler can run only while the fragment is resumed.
 */
package com.banking.bankinglibrary.activities.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.components.IFSButton
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.events.DialogConfirmationEvent
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.utils.PermissionUtils
import com.banking.bankinglibrary.utils.PlatformUtils
import com.banking.bankinglibrary.utils.Utils

import app.navigation2.AppNavigator
import app.binding.ProfileSwitchingDisclosureBinding
import app.ui2.BankingFragment
import app.analytics.AnalyticsTracker
import logging.Logger
import config.ConfigLoader
import org.greenrobot.eventbus.Subscribe

class ProfileSwitchingDisclosureFragment() : BankingFragment() {

    /**
     * Assigned in onCreateView; setupWebView and setupAcceptButton read it, so they must run after
     * the view is inflated.
     */
    private lateinit var profileSwitchingDisclosureLayoutBinding: ProfileSwitchingDisclosureBinding
    private var webView: WebView? = null
    private var acceptButton: IFSButton? = null
    @JvmField var disclosureViewModel: AppNavigator? = null
    /**
     * Code attached to the 404 dialog; onConfirmationEvent compares incoming events against it.
     */
    private val invalidUrlEventCode = 1
    /**
     * Holds the number only while a CALL_PHONE request started by dialPhoneNumber is outstanding;
     * onRequestPermissionsResult consumes it and resets it to null.
     */
    private var pendingPhoneNumber: String? = null


    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            Logger.instance.log("onPageFinished URL: $url \n view.getTitle(): ${view.title}")
            // Dialog 102, shown in onPageStarted, is removed on every finish, including the 404
            // path below.
            removeDialog(102)
            val title = view.title
            if (title != null) {
                // A title such as "404 Not Found" counts as a failed load: the error dialog is
                // shown and the early return keeps the accept button disabled.
                if (title.contains("404")) {
                    Logger.instance.log("onPageFinished 404 Not Found")

                    Utils
                        .showConfirmationDialog(
                            activity as IFSActivityController,
                            Utils.getResourceString(R.string.AlertTitle_Sorry),
                            Utils.getResourceString(R.string.AlertMessage_BackendServerError),
                            DialogConfirmationEvent(invalidUrlEventCode)
                        )

                    return
                }
            }
            // This is the only place the button is enabled, so the user can accept only after a
            // page has loaded successfully.
            acceptButton?.isEnabled = true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            Logger.instance.log("onPageStarted URL: $url \n view.getTitle(): ${view.title}")
            showDialog(102)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            // Returning true stops the WebView from loading the link itself; returning false lets
            // normal navigation continue.
            Logger.instance.log("in shouldOverrideUrlLoading(), url: ${request.url}, method: ${request.method}, uri: ${request.url}")
            val uri = request.url
            val scheme = uri.scheme
            val hostActivity = activity
            when {
                "tel".equals(scheme, true) -> {
                    // For "tel:123" the scheme-specific part is "123".
                    val phoneNumber = uri.schemeSpecificPart

                    if (PlatformUtils.hasTelephony()) {
                        // The !! throws if the URI has no scheme-specific part.
                        dialPhoneNumber(phoneNumber!!)
                    } else {
                        if (hostActivity != null) {
                            Toast.makeText(
                                hostActivity,
                                Utils.getResourceString(R.string.AlertMessage_TelephoneNotPresent),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    // The link is consumed even on devices without telephony, so the WebView never
                    // tries to load a tel URL.
                    return true
                }
                "mailto".equals(scheme, true) -> {
                    if (hostActivity != null) {
                        Utils.openMailComposer(
                            uri.toString(),
                            hostActivity
                        )
                    }
                    return true
                }
                else -> return false
            }
        }
    }

    /**
     * Attempts to make a call to the specified phone number.
     * Prompts for runtime permission if necessary.
     */
    private fun dialPhoneNumber(phoneNumber: String) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // A permission request is started only when CALL_PHONE is denied and no other request
            // is flagged as in progress; in every other case the number is dialled at once.
            if (!PermissionUtils.getRequestingPermission() && PermissionUtils.isPermissionDenied(
                    activity,
                    "android.permission.CALL_PHONE"
                )
            ) {
                pendingPhoneNumber = phoneNumber
                // Request code 5 must match the check in onRequestPermissionsResult.
                PermissionUtils.requestFragmentPermission(
                    this@ProfileSwitchingDisclosureFragment,
                    "android.permission.CALL_PHONE",
                    5
                )
            } else {
                Utils.callPhone(phoneNumber)
                AnalyticsTracker.logAppEvent(IfsAppEvent.CALL)
            }
        }
    }

    private fun getDisclosureUrl(): String {
        val fiSpecificConfigurationObj =
            ConfigLoader.getConfiguration(FISpecificConfiguration::class.java)
        // The !! throws if the configuration has no disclosure URL.
        return fiSpecificConfigurationObj.userProfile.switching.disclosure.url!!
    }

    private fun loadDisclosure() {
        Logger.instance.log("Loading Profile Switching Disclosure.")
        val url = getDisclosureUrl()
        Logger.instance.log("Loading up Profile Switching Disclosure with URL: $url")
        // If the URL fails validation, nothing loads, the WebView's visibility is left unchanged
        // and the accept button stays disabled.
        if (Utils.isValidWebUrlString(url)) {
            webView?.loadUrl(url)
            webView?.visibility = View.VISIBLE
        }
    }

    private fun setupWebView() {
        Logger.instance.log("Setting up Profile Switching Disclosure Web View")
        webView = profileSwitchingDisclosureLayoutBinding.disclosureWebView
        webView?.apply {
            settings.builtInZoomControls = false
            settings.loadsImagesAutomatically = true
            settings.javaScriptEnabled = true
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            isScrollbarFadingEnabled = true
            // With caching disabled, each load fetches the disclosure from the network.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            setBackgroundColor(Color.TRANSPARENT)

            // The qualified this is needed because inside apply the bare name would refer to the
            // WebView's own webViewClient property.
            webViewClient = this@ProfileSwitchingDisclosureFragment.webViewClient
            webChromeClient = WebChromeClient()
        }
    }

    fun onDisclosureAccepted() {
        Logger.instance.log("Switching Profile Disclosures are accepted, switching profiles....")
        // Settings is started before the host activity finishes, so back navigation does not
        // return to the disclosure.
        openSettingsActivity()
        finishActivity()
    }

    /**
     * Instead of switching fragment we are switching activity in this case
     */
    fun openSettingsActivity() {
        val intent = Intent(requireContext(), SettingsActivity::class.java)
        // This flag tells SettingsActivity that the disclosure was accepted.
        intent.putExtra("switchingDisclosureAccepted", true)
        startActivity(intent)
    }

    fun setupAcceptButton() {
        acceptButton = profileSwitchingDisclosureLayoutBinding.acknowledgeButton
        acceptButton?.let {
            val buttonBackground = GradientDrawable()
            buttonBackground.cornerRadius =
                requireActivity().resources.getDimension(R.dimen.profile_switch_button_radius)
            it.background = buttonBackground
            it.setOnClickListener { onDisclosureAccepted() }
            // The button starts disabled. WebView callbacks arrive after onViewCreated returns, so
            // onPageFinished can enable it only after this line has run.
            it.isEnabled = false
        }
    }


    @Subscribe
    fun onConfirmationEvent(confirmEvent: DialogConfirmationEvent) {
        // Both branches close the screen the same way; they differ only in what they log.
        if (confirmEvent.code == invalidUrlEventCode) {
            Logger.instance.log("Invalid URL")
            onBack()
            finishActivity()
        } else {
            onBack()
            Logger.instance.log("On Confirmation event: ${confirmEvent.code}")
            finishActivity()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        profileSwitchingDisclosureLayoutBinding =
            ProfileSwitchingDisclosureBinding.inflate(layoutInflater, container, false)

        return profileSwitchingDisclosureLayoutBinding.root
    }

    override fun onPause() {
        // Unregistering here stops dialog events from reaching a paused fragment.
        Utils.getCacheInstance().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        Utils.getCacheInstance().register(this)
        super.onResume()
    }

    override fun onSaveInstanceState(saveState: Bundle) {
        super.onSaveInstanceState(saveState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are left to the super call.
        if (requestCode == 5) {
            PermissionUtils.setRequestingPermission(false)
            val phoneNumber = pendingPhoneNumber
            // The number is cleared before the grant is checked, so a stale number is never
            // dialled by a later result.
            pendingPhoneNumber = null
            // An empty grantResults array, which Android delivers when the request is cancelled,
            // is treated as a denial.
            if (phoneNumber != null && grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                Utils.callPhone(phoneNumber)
                AnalyticsTracker.logAppEvent(IfsAppEvent.CALL)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupWebView must come before loadDisclosure, because loadDisclosure uses the webView
        // field it assigns.
        setupWebView()
        loadDisclosure()
        setupAcceptButton()
    }
}
