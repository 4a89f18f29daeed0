/*
 * Runs the home screen's start-up work but has no view of its own, since onCreateView returns
 * null. After the accounts load, initializeOnce requests the quick-balance OAuth token, shows the
 * first pending prompt, asks for the notification permission and toasts the last login date. It
 * then sets a flag that onSaveInstanceState stores and onCreate reads back, so a recreated
 * fragment skips that work. The token outcome returns through onResult, and biometric setting
 * changes return through onFingerprintSettingChanged, which opens the fingerprint settings screen.
 * onResume uses a pending refresh code and, in business mode, clears that mode and shows the
 * expired dialog.
 */
package app.home2

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import app.auth.keys.FingerprintLoginManager
import com.banking.R
import com.banking.bankinglibrary.activities.FingerPrintSettingsActivity
import com.banking.bankinglibrary.branding.BrandingManager
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.services.LoginService
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.bankinglibrary.utils.DateTimeUtils
import com.banking.bankinglibrary.utils.PermissionUtils
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.QuickBalanceHelper
import com.banking.bankinglibrary.utils.QuickLinkHandler
import com.banking.bankinglibrary.utils.QuickLinkUtils
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils
import cookies.SessionCookies
import deeplink.DeepLinkHandler
import logging.Logger
import app.navigation.NavigationManager
import app.push2.MarketingNotificationsManager
import app.push2.PulsateSetup
import app.session.SessionState
import app.branding.theme.ThemeColors
import app.ui2.BankingFragment
import wear.WearAccountBridge

class HomeFragment : BankingFragment(), QuickBalanceHelper.ResultListener, FingerprintLoginManager.ConfirmCallback {
    private val logTag = "HomeFragment"
    /**
     * Bundle key for accountsLoadedTasksDone. onSaveInstanceState writes it and onCreate reads it.
     */
    private val ACCOUNTS_LOADING_COMPLETE_TASKS = "ON_ACCOUNTS_LOADED_TASKS_DONE"
    /**
     * Set to true only after all three steps in initializeOnce have run, so an exception in any
     * step leaves it false.
     */
    private var accountsLoadedTasksDone = false
    /**
     * A value of -1 means nothing is pending. scheduleResumeAction sets it to REFRESH, and
     * onResume checks it and resets it.
     */
    private var pendingResumeCode = -1
    /**
     * Replays a stored deep link in showPendingPrompts when no recent quick link takes priority.
     */
    private val dialogQueue = DeepLinkHandler()
    private val REFRESH = 1000
    /**
     * Null until onCreate assigns it. In showPendingPrompts it is reset and then flushed.
     */
    private var feedController: MarketingNotificationsManager? = null
    private var pulsateController: QuickLinkHandler? = null
    /**
     * Prefs key that makes the notification permission request happen at most once while the
     * stored preferences last.
     */
    private val PUSH_NOTIFICATIONS_DIALOG_SHOWN = "PUSH_NOTIFICATIONS_DIALOG_SHOWN"


    /**
     * The host activity must implement IFSActivityController, or the cast throws. onResume calls
     * this only when business mode is set.
     */
    private fun resetLoginFlags() {
        SessionState.getInstance().isBusinessMode = false
        QuickLinkUtils.showExpiredDialog(requireActivity() as IFSActivityController)
    }

    /**
     * Returns early when config disables quick balance or networkStatus is 0. Otherwise it fetches
     * when quick balance is active and enabled for the user, or when wear is enabled, the
     * isWearPermissionEnabled pref is true, and either no enabled id is saved or quick balance is
     * active. Example: wear on, pref true, no saved id gives a fetch even when quick balance is
     * inactive.
     */
    private fun startTokenRequest() {
        if (!QuickBalanceHelper.getInstance().isQuickBalanceEnabledByConfig ||
            SessionState.getInstance().networkStatus == 0
        ) return

        if ((QuickBalanceHelper.getInstance()
                .isQuickBalanceActiveForUser() && QuickBalanceHelper.getInstance()
                .isQuickBalanceEnabled2()) || (QuickBalanceHelper.getInstance()
                .isWearEnabled() && Prefs.getBoolean(
                "isWearPermissionEnabled"
            ) && (!QuickBalanceHelper.getInstance().hasEnabledId() || QuickBalanceHelper.getInstance().isQuickBalanceActiveForUser))
        ) {
            // Registered before fetchOAuthToken so that the outcome reaches onResult.
            QuickBalanceHelper.getInstance().setResultListener(this)
            QuickBalanceHelper.getInstance().saveEnabledId()
            QuickBalanceHelper.getInstance().fetchOAuthToken()
            QuickBalanceHelper.getInstance().saveRegDdState()
        }
    }

    /**
     * Only one branch of the chain runs: a recent quick link first, then a stored deep link, then
     * the biometric check. The feed is flushed only when that check returns false. The permission
     * request below runs whichever branch was taken.
     */
    private fun showPendingPrompts() {
        if (pulsateController?.isRecentlyUnauthorised() == true) {
            pulsateController?.handleLink(activity as IFSActivityController?)
        } else if (dialogQueue.hasStoredDeepLink()) {
            dialogQueue.handleStoredDeepLink(activity as IFSActivityController?)
        } else if (!FingerprintLoginManager.getInstance()
                .checkBiometricAvailability(requireContext(), this)
        ) {

            Logger.instance.debug(logTag, "Pulsate show pending feed and in app notifications.")
            /**
             * If we didn't prompt biometrics/fingerprint and there are no deep
             * links lets show pending in-app notifications.
             */
            feedController?.reset()
            feedController?.flush()
        }
        // Runs only when the request was never made and SessionCookies holds no cookies. The flag
        // is set right after the request whatever the user answers, and 7 is the request code.
        if (!Prefs.getBoolean(PUSH_NOTIFICATIONS_DIALOG_SHOWN) && !SessionCookies.hasCookies()) {
            PermissionUtils.requestFragmentPermission(
                this, Manifest.permission.POST_NOTIFICATIONS,
                7
            )
            Prefs.putBoolean(PUSH_NOTIFICATIONS_DIALOG_SHOWN, true)
        }
    }

    /**
     * set the pending resume action code
     */
    fun scheduleResumeAction() {
        // When the activity is ready, a refresh is armed for the next onResume. Otherwise onBack
        // is called.
        if (isActivityReady()) {
            pendingResumeCode = REFRESH
        } else {
            onBack()
        }
    }


    /**
     * Opens FingerPrintSettingsActivity.
     */
    fun openFingerprintSettings(isFingerPrintEnabled: Boolean) {
        val context = requireContext()
        val intent = Intent(context, FingerPrintSettingsActivity::class.java)
        intent.putExtra("fingerprint_prompt_enable", isFingerPrintEnabled)
        intent.putExtra(
            "BOTTOM_NAV_SELECTION_ID",
            NavigationManager.instance.getNavigationItems().size - 1
        )
        context.startActivity(intent)
    }


    /**
     * Runs the tasks that follow loading of the accounts, once per instance.
     */
    fun initializeOnce() {
        if (!accountsLoadedTasksDone) {
            startTokenRequest()
            showPendingPrompts()
            showLastLoginToast()
            accountsLoadedTasksDone = true
        }
    }

    /**
     * Callback from FingerprintLoginManager. It forwards to applyFingerprintSetting.
     */
    override fun onFingerprintSettingChanged(isBiometricEnabled: Boolean) {
        applyFingerprintSetting(isBiometricEnabled)
    }

    /**
     * Handles the response from fingerprint biometric setting dialog.
     *
     * @param enabled True if biometrics is enabled, false otherwise.
     */
    fun applyFingerprintSetting(enabled: Boolean) {
        // Invalidates the options menu before the settings screen opens, so the menu is rebuilt
        // with the new setting.
        requireActivity().invalidateOptionsMenu()
        openFingerprintSettings(enabled)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super<BankingFragment>.onActivityCreated(savedInstanceState)

        // Only on first creation, not after recreation, and only when the accounts feature is off:
        // LoginService is started with KEY_GET_ACCOUNT set.
        if (savedInstanceState == null && !Utils.isAccountsFeatureEnabled()) {
            val intent = Intent()
            intent.putExtra("KEY_GET_ACCOUNT", true)
            intent.setClass(baseContext(), LoginService::class.java)
            startLoginService(intent)
        }
        // Runs on every activity creation, recreation included. showPendingPrompts runs the same
        // check again.
        FingerprintLoginManager.getInstance().checkBiometricAvailability(requireContext(), this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BankingFragment>.onCreate(savedInstanceState)
        // Assigned here so that showPendingPrompts can use both controllers.
        feedController = PulsateSetup.requireManager()
        pulsateController = QuickLinkHandler(requireContext())

        // Restore previous instance state so the one-time tasks are not repeated.
        if (savedInstanceState != null) {
            accountsLoadedTasksDone = savedInstanceState.getBoolean(ACCOUNTS_LOADING_COMPLETE_TASKS)
        }
    }

        /**
         * Acts only while isSessionLocked is true, and clears it first, so the toast appears at
         * most once per lock. The date comes from SessionState.deviceToken parsed as yyyy-MM-dd
         * and reformatted with the resource pattern. If the result is empty it returns, and the
         * cleared flag means it is not retried.
         */
        fun showLastLoginToast() {
            // Toast last login details
            if (!SessionState.getInstance()
                    .isSessionLocked
            ) return

            SessionState.getInstance().isSessionLocked = false

            val lastLoginDate = DateTimeUtils.convertDateFormat(
                SessionState.getInstance().deviceToken, "yyyy-MM-dd", Utils.getStringForId(R.string.utc_date_format_EEE_MMM_d_yyyy)
            )

            if (TextUtils.isEmpty(lastLoginDate)) return

            val layoutInflater = layoutInflater
            // Inflated with no parent, so the CardView becomes the toast's view.
            val view = layoutInflater.inflate(R.layout.custom_last_login_toast_layout, null) as CardView
            val customToastRoot = view
            // The card colour is the theme divider colour lightened by sectionHeaderAlpha. The
            // root background uses the theme background colour.
            val lightenColor = ColorConfig.lightenColor(
                ThemeResolver.instance.getDividerColor(), BrandingManager.sectionHeaderAlpha
            )

            customToastRoot.setBackgroundColor(ThemeColors.getBackgroundColor())
            customToastRoot.setCardBackgroundColor(lightenColor)

            // Sets the last login message
            val text = customToastRoot.findViewById<TextView>(R.id.last_login_message)
            val lastLoginMessage = Utils.getLastLoginMessage()
            val lastLogin = lastLoginMessage?.getStringForLocale(Utils.getSupportedLocale())

            // The message row is hidden when no localized message exists.
            if (!TextUtils.isEmpty(lastLogin)) {
                text.text =  lastLogin
                text.visibility = View.VISIBLE
            } else {
                text.visibility = View.GONE
            }

            // Sets the date message
            val date = customToastRoot.findViewById<TextView>(R.id.last_login_date)
            val lastLoginLabel = Utils.getStringForId(R.string.user_last_login_label)
            // The label resource is a format string that takes the converted date as its argument.
            date.text = String.format(lastLoginLabel, lastLoginDate)

            val toast = Toast(baseContext())
            // Placed at the bottom centre with a vertical offset of 172.
            toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 172)
            toast.duration = Toast.LENGTH_LONG
            toast.view = customToastRoot
            toast.show()
        }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null

    override fun onResume() {
        super<BankingFragment>.onResume()
        if (pendingResumeCode == REFRESH) {
            // Resetting the code and calling scheduleResumeAction sets REFRESH again whenever the
            // activity is ready, so the code is re-armed on each such resume.
            pendingResumeCode = -1
            scheduleResumeAction()
        }
        if (SessionState.getInstance().isBusinessMode) {
            resetLoginFlags()
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super<BankingFragment>.onSaveInstanceState(outState)
        outState.putBoolean(ACCOUNTS_LOADING_COMPLETE_TASKS, accountsLoadedTasksDone)
    }


    /**
     * Type 0 means the token was obtained, and the wear status is sent after saving state. Type 1
     * only saves state. Any other type is ignored.
     */
    override fun onResult(type: Int) {

        when (type) {
            0 -> {
                Utils.logMessage(logTag, "onAuth2TokenResponse - Success!")
                QuickBalanceHelper.getInstance().saveRegDdState()
                WearAccountBridge.sender.sendStatus()
            }

            1 -> {
                Utils.logMessage(logTag, "onAuth2TokenResponse - Failure!")
                QuickBalanceHelper.getInstance().saveRegDdState()
            }
        }
    }
}
