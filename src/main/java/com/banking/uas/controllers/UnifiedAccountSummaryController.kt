/*
 * Hosts the unified account summary screen: an activity that embeds a React Native root view and
 * passes it session and request-header data as initial props. When profile linking is active,
 * onCreate mounts the React app once the shared React context is ready and shows a non-cancelable
 * loading dialog, which hideLoadingDialog later dismisses. Pause, resume and destroy are forwarded
 * to the shared React instance. onStart and onStop bracket registration on the event cache, so
 * dialog answers arrive only while the screen is visible. Back either finishes the activity or
 * asks for exit confirmation, and a Yes answer leads to cross-sell or to logout and the login
 * screen.
 */
package com.banking.uas.controllers

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.banking.dialogs.MultiButtonConfirmationDialogFragment
import app.headers.RequestHeaderProvider
import app.home.ReactEventEmitter
import app.navigation.NavigationHelper
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.R
import com.banking.bankinglibrary.activities.GliaController
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.XSellActivity
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.utils.AesCrypto
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.worker.LogoutWorker
import com.banking.home.controllers.whenReactContextReady
import com.banking.uas.ui.RNUnifiedAccountView
import java.lang.ref.WeakReference
import oauth.signing.OAuthUtil
import logging.Logger
import org.greenrobot.eventbus.Subscribe
import com.facebook.react.ReactInstanceManager as ReactNativeManager

class UnifiedAccountSummaryController: IFSActivityController() {

    /**
     * Assigned only when profile linking is active, so it stays null otherwise and the calls on it
     * in onDestroy do nothing.
     */
    private var reactView: RNUnifiedAccountView? = null
    /**
     * React instance taken from the application's host; lifecycle forwarding and event emission
     * both go through it.
     */
    private var accountsProvider : ReactNativeManager?=null

    companion object{
        /**
         * Held weakly, so other code can reach the live controller without keeping a destroyed
         * activity in memory; only onCreate assigns it.
         */
        var currentController: WeakReference<UnifiedAccountSummaryController>? = null
            private set
    }

    /**
     * Tag shared by showLoadingDialog3 and hideLoadingDialog, so both find the same fragment.
     */
    private val loadingDialogTag = "Loading_Dialog"

    /**
     * Reuses a dialog already shown under the tag and creates one only if none exists, so repeated
     * calls, for example on each refresh, never stack dialogs.
     */
    private fun showLoadingDialog3() {

        var loadingDialogSheet = supportFragmentManager?.findFragmentByTag(loadingDialogTag) as DialogFragment?
        loadingDialogSheet?.setCancelable(false)

        if(loadingDialogSheet == null){
            loadingDialogSheet = DialogFragment(R.layout.loading_dialog_fragment)
            loadingDialogSheet.setCancelable(false)
            loadingDialogSheet.show(supportFragmentManager, loadingDialogTag)
        }
    }

    /**
     * Builds the initial props handed to the React app. Most values come straight from
     * SessionState, and authInfo is nested as its own bundle.
     */
    private fun buildReactProps(): Bundle {
        val customer = SessionState.instance.getFiCustomer();
        val displayName = Utils.getCustomerDisplayName();
        val bundle = Bundle()
        bundle.putString("app","MBA");
        bundle.putString("feature","unifiedAccounts");
        bundle.putString("displayName",displayName );
        bundle.putString("ficustomerId",SessionState.instance.selectedAccountGuid );
        bundle.putBoolean("uasToggleStatus", SessionState.instance.keepSignedIn);
        bundle.putBundle("authInfo", buildAuthInfo())
        bundle.putString("preLoginConfig",SessionState.instance.customerId);
        bundle.putString("postLoginConfig",SessionState.instance.getSessionUserName());

        return bundle
    }

    private fun buildAuthInfo(): Bundle {
        val selectedcustomer = SessionState.instance.getFiCustomer()
        val header = RequestHeaderProvider()
        val bundle = Bundle()
        // This call is outside the try below, so an exception from the decrypt or token lookup
        // leaves buildAuthInfo instead of being swallowed.
        bundle.putString("loginId",AesCrypto.decryptWithDefaultKey(header.getRefreshToken()));
        bundle.putString("oauthVersion","1.0");
        // If any call in this block throws, the exception is dropped and every key after the
        // failing one in the block stays unset, while oauthSignatureMethod and isDemoUser below
        // are still added.
        try{
            bundle.putString("oauthConsumerKey", header.getConsumerKey());
            bundle.putString("oauthConsumerSecret", header.getConsumerSecret());
            bundle.putString("clientAppCode",header.getAppVersion());
            bundle.putString("appId", header.getOsType());

            bundle.putString("offeringId",header.getDeviceModel());
            bundle.putString("sessionId",header.getUserProfileId());
            bundle.putString("oauthAccessToken",header.getAccessToken());
            bundle.putString("oauthAccessTokenSecret", header.getTokenSecret());
            bundle.putString("userId", header.getDeviceFingerprint());
            bundle.putString("institutionId", header.getFiid());
            bundle.putString("userAgent", header.getUserAgent());
            bundle.putString("locale", header.getAcceptLanguage());
            bundle.putString("fiId", header.getConvertedFiid());

            bundle.putString("appDIID",Utils.getResourceString(R.string.fiid));
            bundle.putString("baseURL",header.getBaseUrl());
            val firstName:String
            // Falls back to the first space-separated word of the customer name, so a name "first
            // last" gives "first", and an empty name gives an empty string.
            firstName = selectedcustomer.getPerson()?.personName?.firstName
                ?: selectedcustomer.name.split(" ")[0]

            bundle.putString("firstName",firstName);
            bundle.putString("oauthRealm",Utils.getResourceString(R.string.service_url));
            bundle.putString("oauthAppToken",header.getDeviceName());
            val exchangeToken = SessionState.instance.selectedAccountNumber ?: ""
            bundle.putString("exchangeToken",exchangeToken);
            bundle.putString("apigeeURL",Utils.getBffApigeeUrl());
            bundle.putString("fiDomainUrl",Utils.getResourceString(R.string.fi_domain))
        }catch (e: Exception){}


        bundle.putString("oauthSignatureMethod",OAuthUtil.getSignatureMethod().value);
        bundle.putBoolean("isDemoUser", Utils.overrideFlag);
        return bundle
    }


    /**
     * Runs after the user confirms exit. With cross-sell enabled it only opens that screen;
     * otherwise it may schedule logout and always returns to login.
     */
    private fun launchNextScreen() {
        if (Utils.isCrossSellEnabled()) {
            startActivity(newIntentFor(XSellActivity::class.java))
        } else {
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            if (Utils.isAppInForeground()) {
                // The logout worker runs only once a network connection exists, and it is queued
                // only while the app is in the foreground.
                val request = OneTimeWorkRequest.Builder(LogoutWorker::class.java).setConstraints(constraints).build()
                // With KEEP, a pending "uas-logout" work item stays, and this new request is
                // dropped instead of queued twice.
                WorkManager.getInstance(Utils.getApplicationContext()).enqueueUniqueWork("uas-logout", ExistingWorkPolicy.KEEP, request);
            }
            startActivity(newIntentFor(LoginActivity::class.java))
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above the target if it is already in the
     * task, so the target comes to the front.
     */
    private fun newIntentFor(cls: Class<*>): Intent {
        val intent = Intent(applicationContext, cls)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("keyRestartGroup", true)
        return intent
    }



    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        // With profile linking active, null is passed so the activity starts fresh instead of
        // restoring saved state.
        super.onCreate((if(Utils.isProfileLinkingActive()) null else savedInstanceState))
        Utils.setAlternateContext(this)
        currentController = WeakReference(this)
        setupDynamicContent(R.layout.activity_uas_page_rn, null)
        accountsProvider =
            (application as IFSApplication).reactNativeHost.reactInstanceManager
        if( Utils.isProfileLinkingActive()){
            reactView = findViewById(R.id.uas_rn_view)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            reactView?.setId(View.NO_ID)
            accountsProvider =
                (application as IFSApplication).reactNativeHost.reactInstanceManager
            // Starts the React app only once the React context is ready, so the props are built at
            // that point, not at once.
            accountsProvider?.whenReactContextReady {
                reactView?.startReactApplication(
                    accountsProvider,
                    "Mobile",
                    buildReactProps()
                )
            }

            // Shown right away while the React app loads; hideLoadingDialog is the counterpart
            // that dismisses it.
            showLoadingDialog3()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        accountsProvider?.onHostDestroy(this)
        reactView?.unmountReactApplication()
    }

    /**
     * Back is always consumed by returning true, so the default back handling never runs; other
     * keys fall through.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (NavigationHelper.getEnabled()) {
                finish()
            } else {
                showExitConfirmation()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showExitConfirmation() {

        // Only the Yes button carries an event, with id 1; No passes null, so choosing it just
        // closes the dialog.
        val dialog = MultiButtonConfirmationDialogFragment.newInstance(Utils.getResourceString(
            R.string.AlertTitle_Confirmation
        ),
            Utils.getResourceString(R.string.Exit_confirmation_temp),
            Utils.getResourceString(R.string.AlertButton_Yes),
            UnifiedDialogConfirmationEvent(1),
            Utils.getResourceString(R.string.AlertButton_No),
            null)

        dialog.isCancelable = true;
        dialog.show(supportFragmentManager,UnifiedAccountSummaryController::class.java.name)
    }

    public override fun onPause() {
        super.onPause()
        accountsProvider?.onHostPause(this)
    }

    public override fun onResume() {
        super.onResume()
        accountsProvider?.onHostResume(this)

        // Navigation is hidden first and shown again only when NavigationHelper is enabled, so
        // each resume re-applies the current setting.
        actionBar.setVisibility(View.VISIBLE)
        actionBar.setNavVisible(false)
        if (NavigationHelper.getEnabled()) {
            actionBar.setNavVisible(true)
        }
        setupInsets()
        if( Utils.isProfileLinkingActive()){
            accountsProvider?.onHostResume(this)
            // The preference is only read here, not reset, so each resume shows the loader and
            // emits a refresh while it stays true.
            if(Prefs.getBoolean("refreshUASAccounts")){
                emitRefreshEvent("refreshUASAccounts")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Logger.log("Register for events")
        // Paired with the unregister in onStop, so @Subscribe methods here get events only between
        // onStart and onStop.
        Utils.getCacheInstance().register(this)

    }

    override fun onStop() {
        super.onStop()
        Logger.log("Deregister for events.")
        Utils.getCacheInstance().unregister(this)
    }


    @Subscribe
    fun onDialogConfirmation(event: UnifiedDialogConfirmationEvent?) {
        Logger.log("onDialogConfirmation");
        val ans = event?.id
        if (ans != null) {
            // 1 is the id given to the "Yes" button of the exit confirmation
            if(ans == 1){
                launchNextScreen()
            }
        }
    }

    @SuppressLint("VisibleForTests")
    private fun emitRefreshEvent(emitterType:String) {
        showLoadingDialog3()
        val reactEventEmitter = ReactEventEmitter()
        reactEventEmitter.emitEventWithRefresh(
            accountsProvider?.currentReactContext,
            emitterType
        )

    }

    /**
     * Does nothing if no fragment with the tag exists or if that fragment is not a DialogFragment.
     */
    fun hideLoadingDialog(){

        val loadingDialog = supportFragmentManager?.findFragmentByTag(loadingDialogTag)

        if (loadingDialog is DialogFragment) {
            loadingDialog.dismiss()
        }
    }
}
