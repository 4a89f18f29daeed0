/*
 * Shows the launch screen while a pre-login configuration download and call-sign initialization
 * run, then routes either to the login screen or to a Compose pre-login sheet. onStart records the
 * start time and calls continueSplash, which registers this activity as a listener, enqueues the
 * configuration worker and may post a first tick. After that, progress is driven by messages to
 * splashHandler or by onReceive, and both lead into scheduleLoginLaunch. That method keeps
 * retrying until at least three seconds have passed and call-sign work is finished, then
 * handleLoginFlow picks the destination. The companion flag showingPreLogin holds the system
 * splash on screen until the pre-login sheet is ready, and loginLaunched prevents a second launch.
 */
package com.banking.bankinglibrary.activities

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebStorage
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.ComposeView
import androidx.core.graphics.drawable.toBitmap
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.analytics.AnalyticsTracker
import app.auth.keys.getLoginPreferenceKey
import app.auth.keys.getPreLoginKey
import app.binding.PreLoginLayoutBinding
import app.branding.theme.BrandingTheme
import config.ConfigLoader
import logging.Logger
import app.model.MessageConsumer
import app.navigation2.AppNavigator
import app.session.SessionState
import unnamed.MuiTheme
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.bankinglibrary.callsign.CallSignHelper
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.login.MessageOfDayBottomSheet
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration
import com.banking.bankinglibrary.utils.AesCrypto
import com.banking.bankinglibrary.utils.AppConstants
import com.banking.bankinglibrary.utils.AppLaunchState
import com.banking.bankinglibrary.utils.ConfigManager
import com.banking.bankinglibrary.utils.EventPromptConfig
import com.banking.bankinglibrary.utils.LoginManager
import com.banking.bankinglibrary.utils.LoginMessageHelper
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.RootDetector
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.worker.PreLoginConfigWorker
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * Splash activity
 * Displayed while some background work is running.
 */
class SplashActivity : Hilt_SplashActivity(), MessageConsumer, NetworkEventListener {

    /**
     * Set in onStart after continueSplash. scheduleLoginLaunch measures its three-second minimum
     * from this value, so every onStart restarts the clock.
     */
    private var startTimeMillis: Long = 0
    private var loginLaunched = false
    private lateinit var preLoginLayoutBinding: PreLoginLayoutBinding
    /**
     * When this is non-null and Utils.shouldShowLaunchScreen() is true, startLoginActivity hands
     * navigation to this navigator instead of starting LoginActivity itself.
     */
    @JvmField var loginLauncher: AppNavigator? = null

    private val securedPreferenceFileName = "securedPreferenceFile"
    private val dataStore = SessionState.getInstance()

    private lateinit var composeView: ComposeView
    /**
     * Compose state read by the sheet built in onCreate. populatePreLoginPageFields writes these
     * values, and each write recomposes the sheet.
     */
    private val hasRegistrationLink = mutableStateOf(false)
    private val signUpText = mutableStateOf("")
    private val loginButtonLabel = mutableStateOf("")
    private val loginTitle = mutableStateOf("")
    private val subtitleText = mutableStateOf("")
    private val preferredTheme = mutableStateOf<BrandingTheme?>(null)
    private val backgroundImage = mutableStateOf<ImageBitmap?>(null)

    /**
     * Every message re-enters scheduleLoginLaunch with a null message, whatever its contents, so
     * each delayed send acts as a retry tick. All sends use what 0, which lets removeMessages(0)
     * in dispatchKeyEvent cancel every pending tick.
     */
    private val splashHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            Logger.log("mHandler handleMessage ${System.currentTimeMillis()}")
            scheduleLoginLaunch(null)
        }
    }

    /**
     * Removes every WebView cookie and then syncs so the removal is written out. It is called only
     * from clearSessionData.
     */
    private fun clearCookies() {
        CookieSyncManager.createInstance(this)
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookie()
        CookieSyncManager.getInstance().sync()
    }

    private fun clearWebStorage() {
        val webStorage = WebStorage.getInstance()
        webStorage.deleteAllData()
    }


    /**
     * Returns true if any one of six preference keys is present. recordAppLaunchState treats that
     * as a sign of data from an earlier install.
     */
    private fun hasExistingPrefs(): Boolean {
        return Prefs.contains("rememberDevice") ||
                Prefs.contains("RDC_flash_mode") ||
                Prefs.contains("LOGIN_STATUS") ||
                Prefs.contains(getLoginPreferenceKey()) ||
                Prefs.contains("unsecureConfigStatus") ||
                Prefs.contains("updateAcc")
    }

    /**
     * Builds the shared-preferences XML path from the package name and deletes that file on every
     * onCreate. A missing file is skipped, and the delete result is not checked.
     */
    private fun deleteSecuredPreferenceFile() {
        val securedPreferenceXmlFilePath = "/data/data/$packageName/shared_prefs/$securedPreferenceFileName.xml"
        val file = File(securedPreferenceXmlFilePath)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Locks on the activity instance and checks in this order. If login was already launched, it
     * stops. If less than three seconds have passed, it retries after the remainder, so a start of
     * 10000 and a current time of 11200 give a delay of 1800 ms. If call-sign has not started, it
     * starts it and retries in 10 ms. If call-sign has finished, it calls handleLoginFlow.
     * Otherwise it keeps polling every 10 ms. Only the onReceive path supplies a non-null message,
     * and retries always pass null.
     */
    @Synchronized
    private fun scheduleLoginLaunch(message: Message?) {
        Logger.log("scheduleLoginLaunch")
        if (loginLaunched) {
            // If we've already started up Login Activity, do nothing.
        } else if (startTimeMillis + 3000 > System.currentTimeMillis()) {
            // The Splash Screen always shows up for at least 3 seconds, if possible
            splashHandler.sendEmptyMessageDelayed(0, startTimeMillis + 3000 - System.currentTimeMillis())
        } else if (CallSignHelper.isNotStarted()) {
            // Call sign initialization hasn't started.
            Logger.log("CallSign start waiting.")
            CallSignHelper.start()
            splashHandler.sendEmptyMessageDelayed(0, 10L)
        } else if (CallSignHelper.isFinished()) {
            Logger.log("CallSign done waiting.")
            handleLoginFlow(message)
        } else {
            // Call sign initialization is in progress, wait for it to provide a result.
            Logger.log("CallSign messed up")
            splashHandler.sendEmptyMessageDelayed(0, 10L)
        }
    }

    /**
     * Enqueues PreLoginConfigWorker only while the app is in the foreground, and only with a
     * connected-network constraint. When a cached config timestamp exists, it also posts a 3000 ms
     * tick so launch can go ahead without waiting for a fresh response. With no cache, this method
     * posts no tick, and progress depends on onReceive or ticks from elsewhere.
     */
    private fun scheduleUnSecureConfigService() {
        Logger.log("scheduleUnSecureConfigService")
        // Registered on every onStart and onResume and cleared in onPause. A config response that
        // arrives while paused is not delivered to this activity.
        dataStore.addNetworkListener(AppConstants.launchTimeMillis, this)

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        if (Utils.isAppInForeground()) { //Schedules a unique work with given work name
            //By using ExistingWorkPolicy.KEEP, if work with "pre-login-splash" work name is pending, no new request is enqueued and
            // the existing work will continue executing.
            val configWorkRequest = OneTimeWorkRequest.Builder(PreLoginConfigWorker::class.java)
                .setConstraints(constraints)
                .build()
            val workManager: WorkManager = WorkManager.getInstance(Utils.getAppContext())
            workManager.enqueueUniqueWork("pre-login-splash", ExistingWorkPolicy.KEEP, configWorkRequest)
        }

        // If cached config is present, continue working on that
        if (ConfigManager.hasLastTimestamp()) {
            Logger.log("found config in cache")
            splashHandler.sendEmptyMessageDelayed(0, 3000L)
        }
    }

    /**
     * Clearing showingPreLogin releases the system splash held by the keep-on-screen condition in
     * onCreate. If either variant of the stored pre-login key decrypts to a value, login starts by
     * itself after 1500 ms, unless loginLaunched has already been set, for example by the sheet's
     * login button.
     */
    private fun showPreLoginScreen() {
        Logger.log("showPreLoginScreen")
        showingPreLogin = false
        populatePreLoginPageFields()
        composeView.visibility = View.VISIBLE
        if (AesCrypto.decryptStoredValue(getPreLoginKey()) != null || AesCrypto.decryptStoredValue(
                getPreLoginKey(true)
            ) != null
        ) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (!loginLaunched) {
                    Logger.log("Moving to login screen automatically")
                    startLoginActivity(null)
                }
            }, 1500)
        }
    }

    /**
     * Opens registration from the sheet's sign-up action. This activity is not finished, so it
     * stays beneath.
     */
    private fun openRegistrationActivity() {
        val onInteractModal = Intent(this@SplashActivity.applicationContext, RegistrationActivity::class.java)
        startActivity(onInteractModal)
    }

    /**
     * Moves to LoginActivity and notifies LoginActivity that Unsecured Configuration download
     * failed by sending an argument in the Intent.
     * @param message Message with the unsecured configuration response
     */
    private fun startLoginActivity(message: Message?) {
        Logger.log("startLoginActivity")
        updateConsumerSecretFlag()
        // The navigator route skips all the intent extras below. Only setting loginLaunched and
        // the finish check after the branch still apply.
        if (loginLauncher != null && Utils.shouldShowLaunchScreen()) {
            loginLauncher!!.navigateToFirstTimeSplash(this@SplashActivity.applicationContext, message)
        } else {
            val onInteractModal = Intent(Utils.getAppContext(), LoginActivity::class.java)
            // The extra starts as shouldDisplayPreLoginScreen() and is forced to false below
            // whenever the splash will be finished.
            onInteractModal.putExtra("CanGoBackToPreLogin", shouldDisplayPreLoginScreen())
            Logger.log("shouldDisplayPreLoginScreen ${shouldDisplayPreLoginScreen()}")
            // This reduces to "modern login is off, or the pre-login screen is not displayed." The
            // same test at the end decides whether the splash finishes.
            if ((!isModernLogin() || (isModernLogin() && !shouldDisplayPreLoginScreen()))) {
                // Don't show pre-login -> Don't allow going back to prelogin
                Logger.log("clearing top as we don't want to show pre-login setting CAN_GO_BACK_TO_PRE_LOGIN = false")
                onInteractModal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                onInteractModal.putExtra("CanGoBackToPreLogin", false)
            }
            // The config response is attached as an extra unless its arg1 is 2002. A null message,
            // as passed from the button or the auto-advance, adds nothing.
            if (message != null && message.arg1 != 2002) {
                onInteractModal.putExtra("KEY_ERROR_ON_UNSECURED_CONFIG", message)
            }
            startActivity(onInteractModal)
            overridePendingTransition(
                R.anim.activity_right_slide_in,
                R.anim.activity_right_slide_out
            )
        }
        // scheduleLoginLaunch and the pre-login auto-advance check this flag. The login button
        // calls startLoginActivity directly.
        loginLaunched = true
        // With modern login on and pre-login displayed, the splash stays alive beneath
        // LoginActivity so the user can go back to the sheet.
        if ((!isModernLogin()) || (isModernLogin() && !shouldDisplayPreLoginScreen())) {
            finish()
        }
    }

    // Receives the unsecured configuration response
    override fun onReceive(message: Message) {
        // The response message reaches handleLoginFlow only if every check in scheduleLoginLaunch
        // passes on this call. Any deferral reschedules a tick that carries null instead.
        Logger.log("onUnsecuredConfigResponseReceived")
        scheduleLoginLaunch(message)
    }

    /**
     * Intercept any key event sent to the activity through this method
     *
     * @param event the key event
     * @return result boolean
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // override back button key
        var result = true
        // Back and Home are always consumed, because result stays true. With the legacy UI they
        // cancel pending ticks and close the splash. With the modern login UI they do nothing, so
        // the user stays on the splash or sheet.
        if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_HOME) {
            // closing if back button is pressed
            if (!Utils.isModernLoginUiEnabled()) {
                splashHandler.removeMessages(0)
                finish()
            }
        } else {
            result = super.dispatchKeyEvent(event)
        }
        return result
    }

    /**
     * Called only when no app version is stored yet. It records a new install when none of the
     * keys checked by hasExistingPrefs exist, and otherwise records an upgrade, because earlier
     * data is present without a stored version.
     */
    private fun recordAppLaunchState() {
        if (!hasExistingPrefs()) {
            Prefs.putString("app_state", AppLaunchState.APP_NEW_INSTALL.stateName)
        } else {
            Prefs.putString("app_state", AppLaunchState.APP_UPGRADE.stateName)
        }
    }

    /**
     * Runs only on a fresh create, not when the activity is recreated from saved state.
     */
    private fun clearSessionData() {
        clearCookies()
        clearWebStorage()
        SessionState.getInstance().setLastTransactionId(null)
    }

    /**
     * Runs on every onStart, so analytics properties are set again and the config work is
     * re-enqueued each time. The KEEP policy leaves pending work in place rather than adding a
     * duplicate.
     */
    private fun continueSplash() {
        Logger.log("continueSplash")
        AnalyticsTracker.setAnalyticsUserProperties(this)
        scheduleUnSecureConfigService()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is called before super.onCreate. Its keep-on-screen condition below holds the
        // system splash until showPreLoginScreen sets showingPreLogin to false.
        val splashScreen = installSplashScreen() //Core SplashScreen Implementation
        super.onCreate(savedInstanceState)
        // The condition is checked on every frame. showingPreLogin lives in the companion and is
        // reset here for each new SplashActivity instance.
        showingPreLogin = true
        splashScreen.setKeepOnScreenCondition { showingPreLogin }

        // Reset on every create, so each launch starts as not yet having interacted with the login
        // message.
        Prefs.putBoolean("isInteractedWithLoginMessage",false)
        // Only with the modern login UI are the binding inflated and composeView assigned.
        // composeView is lateinit, so showPreLoginScreen and the sheet must not be reached
        // otherwise. handleLoginFlow prevents this by sending the legacy case straight to login.
        if (Utils.isModernLoginUiEnabled()) {
            preLoginLayoutBinding = PreLoginLayoutBinding.inflate(layoutInflater)
            setContentViewOrAppend(
                preLoginLayoutBinding.root,
                true
            )

            activityUiHelper.showActionItems(false)



            composeView = findViewById(R.id.pre_login_compose_view)

            composeView.setContent {
                MuiTheme(preferredTheme.value) {
                    MessageOfDayBottomSheet(
                        logo = backgroundImage.value,
                        signupLabel = signUpText.value,
                        showSignUp = hasRegistrationLink.value,
                        loginLabel = loginButtonLabel.value,
                        messageDetails = subtitleText.value,
                        messageTitle = loginTitle.value,
                        onSignUp = { openRegistrationActivity() },
                        onLogin = { startLoginActivity(null) })
                }
            }
            // The sheet stays hidden until showPreLoginScreen makes it visible.
            composeView.visibility = View.GONE
        }
        if (savedInstanceState == null) {
            // Clean up leftover cookies, web storage and the last transaction ID.
            clearSessionData()
        }

        // check for device rooted
        if (Utils.isJailbreakDetectionEnabled() && RootDetector.isDeviceRooted()) {
            // Only the rooted state is recorded here. The splash flow continues either way.
            Logger.log("This device is rooted!")
            RootDetector.setDeviceRooted(true)
        }
        deleteSecuredPreferenceFile()
        // On the first run with version tracking, it classifies the launch as install or upgrade
        // and then stores the version. On later runs it marks an upgrade only when the stored
        // version differs from the running one. An unchanged version leaves app_state as it was.
        if (!Prefs.contains("CMA_APP_VERSION")) {
            recordAppLaunchState()
            Prefs.putString("CMA_APP_VERSION", Utils.getAppVersion())
        } else if (Prefs.contains("CMA_APP_VERSION")) {
            if (Prefs.getString("CMA_APP_VERSION") != Utils.getAppVersion()) {
                Prefs
                    .putString("CMA_APP_VERSION", Utils.getAppVersion())
                Prefs.putString("app_state", AppLaunchState.APP_UPGRADE.stateName)
            }
        }
    }


    override fun onPause() {
        Logger.log("onPause")
        super.onPause()
        // Unregisters using the same launchTimeMillis id that onStart and onResume register with.
        dataStore.removeNetworkListenerById(AppConstants.launchTimeMillis)
    }

    public override fun onResume() {
        Logger.log("onResume")
        super.onResume()
        dataStore.addNetworkListener(AppConstants.launchTimeMillis, this)
        // Refreshes the sheet's texts and image on every resume, even while the sheet is still
        // hidden.
        if (Utils.isModernLoginUiEnabled()) {
            populatePreLoginPageFields()
        }
    }


    override fun onStart() {
        Logger.log("onStart")
        super.onStart()
        continueSplash()
        // Because this is recorded after continueSplash, a cached-config tick posted there fires
        // about 3000 ms after a slightly earlier moment. It can find a few milliseconds still
        // remaining and retry once.
        startTimeMillis = System.currentTimeMillis()
    }

    /**
     * The eight cases reduce to: show-always is set, and it is not the case that first-time-only
     * is set and the screen was already displayed. For example, show-always true, first-time-only
     * true and displayed false gives true, while displayed true gives false. With show-always
     * false the result is always false.
     */
    private fun shouldDisplayPreLoginScreen(): Boolean {
        val preLoginShowAlways = Utils.shouldShowPreLoginAlways()
        val preLoginOnlyShowFirstTime = Utils.isShowOnlyFirstTimeLogin()
        val preLoginWasDisplayed = wasPreLoginDisplayed()

        Logger.log("shouldDisplayPreLoginScreen preLoginShowAlways $preLoginShowAlways preLoginOnlyShowFirstTime $preLoginOnlyShowFirstTime preLoginWasDisplayed $preLoginWasDisplayed")

        return when {
            preLoginShowAlways && preLoginOnlyShowFirstTime && preLoginWasDisplayed -> false
            preLoginShowAlways && preLoginOnlyShowFirstTime && preLoginWasDisplayed.not() -> true
            preLoginShowAlways.not() && preLoginOnlyShowFirstTime.not() && preLoginWasDisplayed -> false
            preLoginShowAlways.not() && preLoginOnlyShowFirstTime.not() && preLoginWasDisplayed.not() -> false
            preLoginShowAlways.not() && preLoginOnlyShowFirstTime && preLoginWasDisplayed -> false
            preLoginShowAlways.not() && preLoginOnlyShowFirstTime && preLoginWasDisplayed.not() -> false
            preLoginShowAlways && preLoginOnlyShowFirstTime.not() && preLoginWasDisplayed -> true
            preLoginShowAlways && preLoginOnlyShowFirstTime.not() && preLoginWasDisplayed.not() -> true
            else -> false
        }
    }

    /**
     * Used only in the log line of handleLoginFlow, as is isFirstTimeOnlyPreLogin.
     */
    private fun shouldShowPreLogin() = Utils.shouldShowPreLoginAlways()

    /**
     * Reached only after the minimum-time and call-sign checks pass. In the sheet branch the
     * response message is not passed on, because the sheet's login button starts login with null.
     */
    private fun handleLoginFlow(message: Message?) {
        Logger.log("handleLoginFlow isModernLogin ${isModernLogin()} shouldShowPreLogin ${shouldShowPreLogin()} isFirstTimeOnlyPreLogin ${isFirstTimeOnlyPreLogin()}  shouldDisplayPreLoginScreen ${shouldDisplayPreLoginScreen()}")

        if (!isModernLogin()) {
            Logger.log("Modern login UI is disabled.")
            // Proceed to Login Screen if Modern Login is disabled
            startLoginActivity(message)
        } else if (!shouldDisplayPreLoginScreen()) {
            Logger.log("Pre-login screen is not always shown.")
            // Show Login Screen if Pre-Login screen is disabled
            startLoginActivity(message)
        } else {
            Logger.log("Showing pre-login screen.")
            // Show Pre-Login screen only if it is enabled
            showPreLoginScreen()
        }
    }

    /**
     * Changes EventPromptConfig only when app ratings are enabled. It enables prompts if a
     * consumer_secret is stored and disables them if not. With ratings off, the previous setting
     * is left unchanged.
     */
    private fun updateConsumerSecretFlag() {
        val configuration = ConfigLoader.getConfiguration(FISpecificConfiguration::class.java)
        if (configuration.appRatings.isEnabled) {
            if (Prefs.getString("consumer_secret") != null) {
                EventPromptConfig.setEnabled(true)
            } else {
                EventPromptConfig.setEnabled(false)
            }
        }
    }

    private fun isFirstTimeOnlyPreLogin() = Utils.isShowOnlyFirstTimeLogin()

    private fun isModernLogin() = Utils.isModernLoginUiEnabled()

    /**
     * Reads a stored flag that defaults to false when absent. Nothing in this activity writes it.
     */
    private fun wasPreLoginDisplayed() = Prefs.getBooleanOrDefault("onlyShowForFirstTimeLoginUsers", false)

    companion object {
        // Lives in the companion, so it is shared by every SplashActivity instance. onCreate sets
        // it to true, and showPreLoginScreen sets it to false.
        var showingPreLogin = true
    }

    /**
     * Does nothing, so network events are ignored by this activity.
     */
    override fun onNetworkEvent(msg: Message) {}

    /**
     * A null login page config still lets the labels be set, but it leaves the registration link
     * hidden.
     */
    private fun populatePreLoginPageFields() {
        Logger.log("populatePreLoginPageFields")
        val pageConfiguration = ConfigLoader.getConfiguration(LoginPageConfiguration::class.java)
        preferredTheme.value = MUIBrandingManager.getTheme(
            MUIBrandingManager.PreferredTheme.LIGHT
        )
        signUpText.value = Utils.getNavigationLabel("SignUp")
        loginButtonLabel.value = LoginManager
            .getLocalizedString(R.string.Btn_Login_Label, pageConfiguration?.loginButtonLabelsMap)
        loginTitle.value = LoginMessageHelper.getLoginMessageTitle()
        subtitleText.value = Utils.fromHtml(LoginMessageHelper.getLoginMessageForLocale()).toString()
        hasRegistrationLink.value = pageConfiguration != null && pageConfiguration.getRegistrationData().link != null
        val currentUrl = Prefs.getStringOrDefault("KEY_LOGIN_IMAGE_CURRENT_URL", "")
        // The image at the stored URL loads asynchronously, so the logo stays null until
        // onResourceReady converts the drawable into an ImageBitmap for the sheet.
        Glide.with(applicationContext).load(currentUrl).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                backgroundImage.value = resource.toBitmap().asImageBitmap()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                // Called when the target is cleared; nothing to release here.
            }
        })

    }
}
