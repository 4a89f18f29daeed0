/*
 * Shows a web-hosted disclosure for linking a second user profile and, once the user accepts it,
 * checks the linked credentials, sends the link request and records the linked profile.
 * onCreateView reads the linked consumer key and secret from the activity intent. onViewCreated
 * then builds the web view, loads the configured URL and wires the accept button, which stays
 * disabled until a page finishes loading without "404" in its title. Accepting goes from
 * saveLinkedCredentials to sendLinkProfileRequest to ProfileLinkCommand, which reports back
 * through onProfileLinked or onProfileLinkError. A successful link saves the profile, sets
 * profileLinked and calls logoutInternal, and a later onNetworkEvent with arg1 2005 restarts login
 * to fetch the secure configuration.
 */
package com.banking.bankinglibrary.activities.fragment

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Message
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
import databinding.ProfileLinkingDisclosureBinding
import app.login.VaultUtils
import app.model.HandlerCallback
import app.navigation.NavigationManager
import app.navigation2.AppNavigator
import app.session.SessionState
import app.analytics.AnalyticsTracker
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.components.IFSButton
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.events.DialogConfirmationEvent
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserProfileConfiguration
import com.banking.bankinglibrary.services.LoginService
import com.banking.bankinglibrary.utils.PermissionUtils
import com.banking.bankinglibrary.utils.PlatformUtils
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.request.settings.toggleprofile.UserProfileRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.toggleprofile.UserProfileResponseModel
import profile.toggle.ProfileLinkCommand
import timber.log.Timber
import config.ConfigLoader
import config.ConfigProvider
import org.greenrobot.eventbus.Subscribe

class ProfileLinkingDisclosureFragment() : ProfileLinkingDisclosureHiltBase(), ProfileLinkCommand.ProfileLinkCommandListener,
    HandlerCallback {

    /**
     * Only onBegin reads this, so it must be assigned before then, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var router : AppNavigator

    /**
     * Assigned in onCreateView. setupWebView and setupAcceptButton read it, so they must run after
     * that, as onViewCreated ensures.
     */
    private lateinit var profileLinkingDisclosureLayoutBinding: ProfileLinkingDisclosureBinding

    /**
     * Nullable because the binding's view properties are read with ?., so the web view and button
     * may stay null and every use is null-safe.
     */
    private var webView: WebView? = null
    private var acceptButton: IFSButton? = null

    /**
     * Set from intent extras in onCreateView, with an empty string when an extra is missing. They
     * are read only when the accept button is clicked.
     */
    private lateinit var linkedProfileConsumerKey: String
    private lateinit var linkedProfileConsumerSecret: String

    /**
     * Becomes true only after a successful onProfileLinked, and onNetworkEvent needs it to start
     * the secure-config login. onBackAction resets it.
     */
    private var profileLinked = false

    /**
     * Passed in the 404 dialog's DialogConfirmationEvent so that onConfirmationEvent can tell that
     * dialog apart from others.
     */
    private val invalidUrlCode = 1

    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            Timber.d("onPageFinished URL: $url \n view.getTitle(): ${view.title}")
            // Closes the dialog that onPageStarted opened with the same id 102.
            removeDialog(102)
            val title = view.title
            // A 404 is detected only by the title, so a page titled "404 Not Found" shows the
            // error dialog and leaves the accept button disabled.
            if (title != null && title.contains("404")) {
                Timber.d("onPageFinished 404 Not Found")
                Utils.showConfirmationDialog(activity as IFSActivityController,
                    Utils.getResourceString(R.string.AlertTitle_Sorry),
                    Utils.getResourceString(R.string.AlertMessage_BackendServerError),
                    DialogConfirmationEvent(invalidUrlCode))
            } else {
                acceptButton?.isEnabled = true
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            Timber.d("onPageStarted URL: $url \n view.getTitle(): ${view.title}")
            showDialog(102)
        }

        // Returning true stops the WebView from loading the link itself. tel and mailto links are
        // handed to the platform, and every other scheme returns false and loads in the page.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            Timber.d("in shouldOverrideUrlLoading(), url: " + request.url + ", method: " + request.method + ", uri: " + request.url)
            val uri = request.url
            val scheme = uri.scheme
            val activity = activity

            if ("tel".equals(scheme, ignoreCase = true)) {
                // For "tel:123" the scheme-specific part is "123".
                val telNumber = uri.schemeSpecificPart
                if (PlatformUtils.hasTelephony()) {
                    startCall(telNumber!!)
                } else if (activity != null) {
                    Toast.makeText(activity,
                        Utils.getResourceString(R.string.AlertMessage_TelephoneNotPresent),
                        Toast.LENGTH_LONG).show()
                }
                // True is returned even on a device without telephony, so the WebView never tries
                // to open the tel link itself.
                return true
            } else if ("mailto".equals(scheme, ignoreCase = true)) {
                if (activity != null) {
                    Utils.openMailComposer(uri.toString(), activity)
                }
                return true
            } else {
                return false
            }

        }
    }

    /**
     * An empty number does nothing. If no permission request is under way and CALL_PHONE is
     * denied, the permission is requested with request code 5 and no call is made here. Otherwise
     * the call starts and a CALL analytics event is logged.
     */
    private fun startCall(phoneNumber: String) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            if ((!PermissionUtils.getRequestingPermission()) && PermissionUtils.isPermissionDenied(activity,
                    Manifest.permission.CALL_PHONE)) {
                PermissionUtils.requestFragmentPermission(this,
                    Manifest.permission.CALL_PHONE,
                    5)
            } else {
                Utils.callPhone(phoneNumber)
                AnalyticsTracker.logAppEvent(IfsAppEvent.CALL)

            }
        }
    }

    private fun showBackendError() {
        // Back handling runs first, so a pending session is logged out before the error is shown.
        onBackAction()
        showErrorWithOption(Utils.getResourceString(R.string.AlertMessage_BackendServerError),
            R.string.AlertTitle_Sorry,
            R.string.AlertButton_OK)
    }

    private fun loadDisclosureUrl() {
        Timber.d("Loading Profile Linking Disclosure.")
        val disclosureUrl = getDisclosureUrl()
        Timber.d("Loading up Profile Linking Disclosure with URL: $disclosureUrl")
        // An invalid URL loads nothing, so onPageFinished never fires and the accept button stays
        // disabled.
        if (Utils.isValidWebUrlString(disclosureUrl)) {
            webView?.loadUrl(disclosureUrl)
            webView?.visibility = View.VISIBLE
        }
    }

    private fun sendLinkProfileRequest() {
        Timber.d("Sending Link Profile Request")
        // The body holds exactly one linked profile, identified by the FI customer id held in
        // SessionState.
        val linkedProfileRequestBody = UserProfileRequestBody(UserProfileRequestBody.LinkedUserProfiles( //Linked User Profile(s)
            listOf(UserProfileRequestBody.LinkedUserProfile(SessionState.getInstance().linkedProfileFiCustomerId)))) //FI customer id of the linked profile

        //Fetch the FI Id and AuthId
        val context = Utils.getApplicationContext()
        val authId = SessionState.getInstance().authId
        val fiId = Utils.convertFIIDfromDIFormat(Utils.getResourceString(R.string.fiid))

        //Execute Linking Profile request
        val profileLinkCommand =
            ProfileLinkCommand(context, authId, fiId, linkedProfileRequestBody, this)
        // Passing this as the listener means the result returns through onProfileLinked or
        // onProfileLinkError.
        profileLinkCommand.execute()
    }

    /**
     * The !! throws a NullPointerException if the configuration has no disclosure URL.
     */
    private fun getDisclosureUrl(): String =
        ConfigLoader.load(FISpecificConfiguration::class.java).userProfile.linking.disclosure.url!!

    /**
     * The parameters shadow the fields of the same name. The click listener passes the field
     * values.
     */
    private fun saveLinkedCredentials(linkedProfileConsumerKey: String,
                                      linkedProfileConsumerSecret: String) {
        Timber.d("Linking Disclosures are accepted, saving user credentials to respective Vault.")
        hideLoading()
        //Launch the Linking Profile Confirmation Dialog once credentials are saved
        val credentialsSaved =
            VaultUtils.validateCredentials(linkedProfileConsumerKey, linkedProfileConsumerSecret)
        // The loaded flag is cleared whether or not validation succeeds.
        SessionState.getInstance().setLoadedFlag(false)
        if (credentialsSaved) {
            Timber.d("Successfully saved user credentials to respective Vault, launching confirmation Screen.")
            sendLinkProfileRequest()
        } else {
            Timber.e("Unable to save current user credentials or current linking Profile credentials")
            showBackendError()
        }
    }

    /**
     * Copies the response profile into a UserProfileConfiguration entry and appends it to the
     * stored list. Missing containers are created, and linking the same profile twice adds two
     * entries.
     */
    private fun saveLinkedProfile(linkedUserProfile: UserProfileResponseModel.LinkedUserProfile) {
        Timber.d("Map Linked Profile response to UserProfileConfiguration Linked Profile")
        val userProfileConfigLinkedUserProfile = UserProfileConfiguration.LinkedUserProfile.Builder()
            .displayName(linkedUserProfile.displayName)
            .id(linkedUserProfile.id)
            .customerType(linkedUserProfile.customerType)
            .firstName(linkedUserProfile.firstName)
            .lastName(linkedUserProfile.lastName)
            .loginId(linkedUserProfile.loginId)
            .companyId(linkedUserProfile.companyId)
            .companyName(linkedUserProfile.companyName)
            .build()

        val userProfileConfig =
            ConfigProvider.get(UserProfileConfiguration::class.java)
        userProfileConfig.isProfileLinked = true
        val userProfileConfigLinkedUserProfiles = userProfileConfig.linkedUserProfiles
            ?: UserProfileConfiguration.LinkedUserProfiles()
        userProfileConfigLinkedUserProfiles.linkedUserProfileList =
            (userProfileConfigLinkedUserProfiles.linkedUserProfileList?.toMutableList() ?: ArrayList()).apply {
                add(userProfileConfigLinkedUserProfile)
            }
        userProfileConfig.linkedUserProfiles = userProfileConfigLinkedUserProfiles
    }

    private fun setupWebView() {
        Timber.d("Setting up Profile Linking Disclosure Web View")
        webView = profileLinkingDisclosureLayoutBinding.disclosureWebView?.apply {
            settings.builtInZoomControls = false
            settings.loadsImagesAutomatically = true
            // JavaScript is enabled for the disclosure page, and LOAD_NO_CACHE below makes each
            // visit fetch it fresh.
            settings.javaScriptEnabled = true
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            isScrollbarFadingEnabled = true
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            setBackgroundColor(Color.TRANSPARENT)
            // Inside apply, a bare webViewClient would refer to the WebView's own property, so the
            // qualified this picks the fragment's client.
            webViewClient = this@ProfileLinkingDisclosureFragment.webViewClient
            webChromeClient = WebChromeClient()
        }
    }

    private fun setupAcceptButton() {
        acceptButton = profileLinkingDisclosureLayoutBinding.acceptButton?.apply {
            val shape = GradientDrawable()
            shape.cornerRadius =
                hostContext.resources.getDimension(R.dimen.profile_switch_button_radius)
            background = shape
            // The click uses the key and secret captured in onCreateView.
            setOnClickListener {
                saveLinkedCredentials(linkedProfileConsumerKey, linkedProfileConsumerSecret)
            }
            // Starts disabled, and onPageFinished enables it once a non-404 page has loaded.
            isEnabled = false
        }
    }

    override fun onProfileLinkError(response: ErrorResponse) {
        Timber.e("Profile Linking Error response received! : " + response.message)
        hideLoading()
        // A missing error code is looked up as an empty string.
        showErrorMessage(Utils.getErrorMessageForCode(response.codeAsString ?: ""))
        onBackAction()
    }

    /**
     * Always reports the back action as handled, and logs out only when the session has a pending
     * flag.
     */
    override fun onBackAction(): Boolean {
        profileLinked = false
        if (SessionState.getInstance().pendingFlag) {
            logoutInternal(true, false)
            return true
        }
        return true
    }


    override fun onMessage(message: Message?) {
        Timber.d("Logging out the target user in linking disclosures - Error Linking profile")
        hideLoading()
        // Clearing pendingFlag stops a later onBackAction from logging out again.
        SessionState.getInstance().pendingFlag = false
    }

    override fun onBegin() {
        hideLoading()
        ifsActivity.refreshTitle()
        // Moves on to the linking confirmation screen in the hosting activity.
        router.navigateToProfileLinkingConfirmation((activity as IFSActivityController))
    }

    override fun onSuspend() = Unit

    /**
     * Uses only the first linked profile in the response. A null response, a null list or an empty
     * list each lead to showBackendError.
     */
    override fun onProfileLinked(response: UserProfileResponseModel?) {
        Timber.d("Profile Linking Response data received!")
        hideLoading()
        if (response != null) {
            Timber.d("Linked User Profile Response data is available in the User Profile response!")
            val linkedUserProfiles = response.linkedUserProfiles
            if (linkedUserProfiles != null) {
                Timber.d("Linked User Profile List is available in the User Profile response!")
                val linkedUserProfile =
                    linkedUserProfiles.linkedUserProfile.firstOrNull()
                if (linkedUserProfile != null) {
                    Timber.d("Linked User Profile found in the User Profile response!")
                    //Extract all linked user profile details and save in UserProfileConfiguration
                    saveLinkedProfile(linkedUserProfile)
                    // Set before logoutInternal so that the following network event with arg1 2005
                    // continues into the secure-config login.
                    profileLinked = true
                    logoutInternal(true, false)
                } else {
                    Timber.d("No linked user profile found in the User Profile response.")
                    showBackendError()
                }
            } else {
                Timber.d("Linked User Profiles List is null in the User Profile response")
                showBackendError()
            }
        } else {
            Timber.d("Linked User Profile Response data is null.")
            showBackendError()
        }
    }


    @Subscribe
    fun onConfirmationEvent(event: DialogConfirmationEvent) {
        if (event.code == invalidUrlCode) {
            Timber.d("Invalid URL")
            // The 404 dialog also runs back handling, which can log out a pending session. Other
            // codes only go back.
            onBack()
            onBackAction()
        } else {
            onBack()
            Timber.d("On Confirmation event: " + event.code)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's layoutInflater rather than the inflater parameter.
        profileLinkingDisclosureLayoutBinding = ProfileLinkingDisclosureBinding.inflate(layoutInflater, container, false)
        linkedProfileConsumerKey =
            activityIntent.getStringExtra("LINKED_PROFILE_CONSUMER_KEY").orEmpty()
        linkedProfileConsumerSecret =
            activityIntent.getStringExtra("LINKED_PROFILE_CONSUMER_SECRET").orEmpty()
        return profileLinkingDisclosureLayoutBinding.root
    }

    override fun onPause() {
        // Unregisters here and registers again in onResume, so this fragment is only subscribed
        // while it is resumed.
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

    override fun onEnd() = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
        loadDisclosureUrl()
        setupAcceptButton()
    }

    /**
     * Always clears pendingFlag and disables the accept button. Only arg1 2005 after a successful
     * link goes on to reload the configuration.
     */
    override fun onNetworkEvent(msg: Message?) {
        Timber.d("Logging out the target user in linking disclosures - Linking profile")
        SessionState.getInstance().pendingFlag = false
        acceptButton?.isEnabled = false
        if (msg?.arg1 == 2005 && profileLinked) {
            showLoadingScreen()

            //Clear navigation caches
            NavigationManager.instance.clearCaches()
            // The listener is keyed by LoginFlowFragment.launchTimeMillis, so the restarted login
            // reports back to this fragment.
            SessionState.getInstance().addNetworkListener(
                LoginFlowFragment.launchTimeMillis, this)

            //Start LoginService requesting the secure configuration
            val loginIntent = Intent()
            // This flag asks LoginService for the secure configuration.
            loginIntent.putExtra("KEY_REQUEST_SECURE_CONFIG", true)
            loginIntent.setClass(hostContext, LoginService::class.java)
            hostContext.startService(loginIntent)
        }
    }

    companion object
}
