/*
 * Builds the settings screen and runs the switch between a business profile and its linked
 * personal profile, as well as the unlinking of the two. Each resume reruns setupRows. It sets the
 * rows' visibility from SessionState and the loaded configurations, records which rows are shown,
 * and lets hideEmptyCards collapse cards with nothing visible. Dialog buttons post numbered
 * confirmation, rejection and neutral events over the event bus, and the subscriber methods
 * dispatch them by code while the fragment is resumed. A switch runs as a chain of callbacks: the
 * initiation reply stores the target data and queues a logout, the logout network message resets
 * the session and requests switch authentication, and that reply starts LoginService, whose
 * onBegin and onEnd callbacks open the new profile's accounts.
 */
package com.banking.bankinglibrary.activities.fragment

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.PermissionChecker
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.FingerPrintSettingsActivity
import com.banking.bankinglibrary.activities.MySettingsActivity
import com.banking.bankinglibrary.activities.PostLoginConditionsActivity
import com.banking.bankinglibrary.activities.PushNotificationActivity
import com.banking.bankinglibrary.activities.QuickAccessActivity
import com.banking.bankinglibrary.activities.SSOBrowserActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.epoxylogin.BiometricUtils
import com.banking.bankinglibrary.events.DialogConfirmationEvent
import com.banking.bankinglibrary.events.DialogNeutralEvent
import com.banking.bankinglibrary.events.DialogRejectionEvent
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfiguration
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.model.JSON.userConfiguration.AccountPreferencesConfiguration
import com.banking.bankinglibrary.model.JSON.userConfiguration.FeatureConfiguration
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserProfileConfiguration
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator
import com.banking.bankinglibrary.notifications.ns.NSCoordinator
import com.banking.bankinglibrary.services.LoginService
import com.banking.bankinglibrary.utils.AccountsLauncher
import com.banking.bankinglibrary.utils.AesCrypto
import com.banking.core.commands.ResponseCache
import com.banking.bankinglibrary.utils.DateTimeUtils
import com.banking.bankinglibrary.utils.KeyValueParser
import com.banking.bankinglibrary.utils.PermissionUtils
import com.banking.bankinglibrary.utils.PlatformUtils
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.ProfileStatusUtils
import com.banking.bankinglibrary.utils.QuickBalanceHelper
import com.banking.bankinglibrary.utils.RequestHeaders
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.commands.PostMeltaTecActionCommand
import com.banking.core.models.request.settings.toggleprofile.UserProfileRequestBody
import com.banking.core.models.response.MeltaTecResponseModel
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.toggleprofile.Entry
import com.banking.core.models.response.settings.toggleprofile.UserProfileResponseModel
import com.banking.core.models.response.settings.toggleprofile.UserProfileSwitchAuthenticationsResponseModel
import com.banking.core.models.response.settings.toggleprofile.UserProfileSwitchInitiationResponseModel
import com.google.android.material.materialswitch.MaterialSwitch
import app.auth.keys.FingerprintLoginManager
import app.auth.keys.getLinkedProfileKey
import app.auth.keys.resolvePreferredLoginKey
import app.auth.keys.resolveProfileKey
import meltatec.MeltaTecInitializer
import app.branding.theme.ThemeColors
import app.model.HandlerCallback
import config.ConfigLoader
import config.ConfigProvider
import cookies.SessionCookies
import app.binding.SettingsLayoutBinding
import app.banking.dialogs.MultiButtonConfirmationDialogFragment
import app.push2.PulsateSetup
import app.navigation.NavigationHelper
import app.navigation.NavigationManager
import app.profileswitch.ProfileSwitchHelper
import app.navigation2.AppNavigator
import app.session.SessionState
import app.ui2.BankingFragment
import timber.log.Timber
import profile.toggle.ProfileSwitchAuthenticationsCommand
import profile.toggle.ProfileSwitchInitiationCommand
import profile.toggle.ProfileUnlinkCommand
import app.analytics.AnalyticsTracker
import app.login.VaultManager
import app.login.VaultUtils

/**
 * Implements the unlink, switch-initiation and switch-authentication listeners plus
 * HandlerCallback, so each request step reports back to this fragment. Fields such as
 * switchInitiationResponse, switchProfileUserName and targetUserName carry data from one callback
 * to the next. The switch callbacks therefore only work when they arrive in the order initiation,
 * logout message, authentication, then login.
 */
class SettingsFragment :
    SettingsInjectingFragment(),
    ProfileUnlinkCommand.ProfileUnlinkCommandListener,
    ProfileSwitchInitiationCommand.ProfileSwitchInitiationCommandListener,
    ProfileSwitchAuthenticationsCommand.ProfileSwitchAuthenticationsCommandListener,
    HandlerCallback {


    /**
     * Assigned in onCreateView. Every setup method reads its views through it, so no setup may run
     * before the layout is inflated; setupRows first runs from onActivityCreated, which comes
     * after onCreateView.
     */
    private lateinit var binding: SettingsLayoutBinding

    /**
     * Stays null until showRememberDeviceRow runs. The click listener and the code 4 and code 5
     * event handlers dereference it with !!, so they rely on the row having been shown first.
     */
    var rememberDeviceSwitch: MaterialSwitch? = null

    /**
     * Filled by setupMySettingsRow from the capitalized title and read by openMySettings as the
     * web view title; it stays null when My Settings is not usable.
     */
    private var mySettingsLabel: String? = null

    /**
     * Holds the string form of the configured My Settings URL, which openMySettings passes on as
     * the request URL extra; like the label it is only set when the row is usable.
     */
    private var mySettingsUrl: String? = null

    /**
     * Stored by onNonceReceived and consumed by performSwitchLogout once the queued logout reports
     * back, because the authentication step needs the initiation reply after the session has been
     * reset.
     */
    private var switchInitiationResponse: UserProfileSwitchInitiationResponseModel? = null

    /**
     * Taken from the value of the first additional-info entry of the initiation reply. It is used
     * both for the authentication request and as the currentlyLoggedInUserName extra sent to
     * LoginService.
     */
    private var switchProfileUserName: String? = null

    /**
     * Set from the initiation reply's userName in handleSwitchInitiationResponse;
     * onSwitchAuthenticated copies it into BiometricUtils.currentUsername when it is not null.
     */
    private var targetUserName: String? = null

    /**
     * These six flags are each written by their row's setup method and read only by
     * hideEmptyCards. The first four decide settingsBlock1 and the last two decide settingsBlock2,
     * so the row setups must run before hideEmptyCards.
     */
    private var mySettingsRowVisible = false

    private var accountPreferencesVisible = false

    private var biometricVisible = false

    private var rememberDeviceVisible = false

    private var pushNotificationsVisible = false

    private var quickBalanceVisible = false

    /**
     * Must be assigned before any navigation call in this class; reading a lateinit property that
     * was never set throws UninitializedPropertyAccessException.
     */
    lateinit var router: AppNavigator

    /**
     * Only on a tablet held in landscape, this replaces the left and right margins of the settings
     * column with the tablet card margin dimension and sets the top and bottom margins to zero.
     */
    private fun applyTabletLandscapeMargins() {
        if (PlatformUtils.isTablet() && Utils.isLandscape()) {
            val linearLayout = binding.settingsLinearLayout
            val layoutParams = linearLayout.layoutParams as ViewGroup.MarginLayoutParams
            with(
                resources
                    .getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin),
                ) {
                layoutParams.setMargins(this, 0, this, 0)
            }
            linearLayout.layoutParams = layoutParams
        }
    }

    /**
     * The order matters: disclosure handling runs first so that a pending switch starts before
     * rows are drawn, and hideEmptyCards runs after every row that sets a visibility flag. The
     * logout and version rows come after it because they do not affect either card.
     */
    private fun setupRows() {
        handleSwitchingDisclosureAcceptance()
        setupLinearLayoutMargins()
        setupAccountProfileRow()
        setupLastLoginRow()
        setupSwitchProfileCard()
        setupMySettingsRow()
        setupAccountPreferencesRow()
        setupBiometricRow()
        setupRememberDeviceRow()
        setupPushNotificationsRow()
        setupQuickBalanceRow()
        hideEmptyCards()
        setupLogoutRow()
        setupAppVersionRow()
    }

    /**
     * Decides whether the remember-device switch appears. An inactive session always hides it;
     * otherwise the stored preferred login mode is checked against two hiding rules in turn, and
     * when neither matches the row is shown.
     */
    fun setupRememberDeviceRow() {
        if (!BankingFragment.isSessionActive()) {
            hideRememberDeviceRow()
            return
        }
        // Parses the value from VaultUtils.getHashedDeviceId() into key/value lookups;
        // isFingerprintLoginPreferred reads its FINGERPRINT_OOB entry.
        val hashMap = KeyValueParser(VaultUtils.getHashedDeviceId())
        val jsPreferredLoginMode = Prefs.getString(resolvePreferredLoginKey())
        // Example: mode "username_login" with the rememberDevice pref false hides the row through
        // the first branch. Mode "fingerprint_login" with no FINGERPRINT_OOB entry defaults that
        // entry to false and hides the row through the second. A null mode fails both checks and
        // shows the row.
        when {
            shouldHideRememberDeviceForUsername(jsPreferredLoginMode) -> {
                Timber.d("Hiding RememberDevice row for Username Login")
                hideRememberDeviceRow()
            }

            isFingerprintLoginPreferred(jsPreferredLoginMode, hashMap) -> {
                Timber.d("Hiding RememberDevice row for Fingerprint Login")
                hideRememberDeviceRow()
            }

            else -> {
                Timber.d("Showing RememberDevice row")
                showRememberDeviceRow()
            }
        }
    }

    /**
     * A card is hidden only when all of its rows are hidden. For example, biometrics alone being
     * available keeps settingsBlock1 visible, while push and quick balance both off collapse
     * settingsBlock2.
     */
    fun hideEmptyCards() {
        if (!mySettingsRowVisible && !accountPreferencesVisible && !biometricVisible && !rememberDeviceVisible) {
            binding.settingsBlock1.visibility = View.GONE
        } else {
            binding.settingsBlock1.visibility = View.VISIBLE
        }
        if (!pushNotificationsVisible && !quickBalanceVisible) {
            binding.settingsBlock2.visibility = View.GONE
        } else {
            binding.settingsBlock2.visibility = View.VISIBLE
        }
    }

    /**
     * Styles, initializes and wires the switch, then marks the row visible for hideEmptyCards. It
     * also stores the bound switch in rememberDeviceSwitch so the listeners and event handlers can
     * reach it.
     */
    fun showRememberDeviceRow() {
        val label = binding.rememberDeviceRow
        if (Utils.isAutoEnrollEnabled()) {
            val resolver = ThemeResolver
            label.typeface = resolver.getTypefaceForWeight()
            label.setTextColor(resolver.getPrimaryButtonColor())
        }

        val switch = binding.rememberDeviceSwitch
        rememberDeviceSwitch = switch
        // The checked state mirrors the session's clear-keys setting, so the switch shows on when
        // shouldClearKeys() is true.
        switch.isChecked = SessionState.getInstance().shouldClearKeys()

        // With auto-enroll the track is tinted with the theme's error color; otherwise it uses the
        // theme's switch tint.
        if (Utils.isAutoEnrollEnabled()) {
            Utils.tintSwitchTrack(
                rememberDeviceSwitch,
                ThemeResolver.errorColor,
            )
        } else {
            Utils.tintSwitchTrack(rememberDeviceSwitch, ThemeColors.getSwitchTintColor())
        }

        // The click listener handles the toggle, while the touch listener consumes drag moves so
        // that a drag cannot change the switch.
        switch.setOnClickListener(rememberDeviceClickListener)
        switch.setOnTouchListener(rememberDeviceTouchListener)
        label.visibility = View.VISIBLE
        switch.visibility = View.VISIBLE
        rememberDeviceVisible = true
    }

    fun hideRememberDeviceRow() {
        binding.rememberDeviceRow.visibility = View.GONE
        binding.rememberDeviceSwitch.visibility = View.GONE
        rememberDeviceVisible = false
    }

    /**
     * By the time the click listener runs, the switch has already toggled. Turning it off does not
     * take effect at once: it opens a confirmation dialog whose code 4 and code 5 events settle
     * the final state. Turning it on sets clear-keys to true immediately.
     */
    val rememberDeviceClickListener =
        View.OnClickListener { _: View? ->
            if (!rememberDeviceSwitch!!.isChecked) {
                val fragmentManager = requireActivity().supportFragmentManager
                var dialogFragment =
                    fragmentManager.findFragmentByTag(REMEMBER_DEVICE_DIALOG_TAG) as MultiButtonConfirmationDialogFragment?
                if (dialogFragment == null) {
                    val title = Utils.getStringForId(R.string.AlertTitle_Confirmation)
                    val message = Utils.getStringForId(R.string.remember_device_alert_message)
                    val buttonLabel =
                        Utils.getStringForId(
                            R.string.remember_device_alert_dialog_button_label,
                        )
                    // Confirming posts code 4, which onConfirmationEvent turns into clear-keys
                    // false with the switch off. Cancelling posts code 5, which onRejectionEvent
                    // turns back into the switch on.
                    dialogFragment =
                        MultiButtonConfirmationDialogFragment.newInstance(
                            title,
                            message,
                            buttonLabel,
                            DialogConfirmationEvent(4),
                            Utils.getStringForId(R.string.dialog_fragment_negative_button),
                            DialogRejectionEvent(5),
                        )
                    dialogFragment.show(fragmentManager, REMEMBER_DEVICE_DIALOG_TAG)
                }
            } else {
                rememberDeviceSwitch!!.isChecked = true
                SessionState.getInstance().setClearKeys(true)
            }
        }

    // Swallows drag gestures on the switch so that only taps toggle it
    val rememberDeviceTouchListener =
        View.OnTouchListener { _: View?, motionEvent: MotionEvent ->
            motionEvent.actionMasked == MotionEvent.ACTION_MOVE
        }

    /**
     * The card shows only when canShowSwitchProfileCard allows it. When shown, it holds either the
     * linked-profile rows or the link-profile row, depending on whether the profile configuration
     * reports a link.
     */
    fun setupSwitchProfileCard() {
        val card = binding.settingsSwitchProfileCard
        val canShow = canShowSwitchProfileCard()

        val resolver = ThemeResolver
        card.setRadius(resolver.cornerRadius.toFloat())
        // When the theme disables shadows, the card elevation is set from the zero_elevation
        // dimension; otherwise the layout's elevation is kept.
        if (!resolver.isShadowEnabled) {
            card.cardElevation =
                getApplicationContext()
                    .getResources()
                    .getDimension(R.dimen.zero_elevation)
        }

        if (!canShow) {
            card.visibility = View.GONE
        } else {
            card.visibility = View.VISIBLE
            if (isProfileLinked()) {
                setupLinkedProfileRow()
            } else {
                setupLinkProfileRow()
            }
        }
    }

    /**
     * Styles settingsBlock1, which this row shares with account preferences, biometrics and
     * remember device. The My Settings row is then shown only when Utils reports the configuration
     * as usable, and the label and URL are saved for openMySettings.
     */
    fun setupMySettingsRow() {
        val mySettingsConfiguration = Utils.getMySettingsConfiguration()
        val settingsCard = binding.settingsBlock1
        val mySettingsRow = binding.mySettingsRow

        val resolver = ThemeResolver
        settingsCard.setRadius(resolver.cornerRadius.toFloat())
        if (!resolver.isShadowEnabled) {
            settingsCard.cardElevation =
                getApplicationContext()
                    .getResources()
                    .getDimension(R.dimen.zero_elevation)
        }

        if (Utils.isMySettingsUsable(mySettingsConfiguration)) {
            val labelValue = Utils.getMySettingsTitle()
            val processedLabel = capitalizeLabel(labelValue)
            mySettingsLabel = processedLabel
            mySettingsRow.text = processedLabel

            if (Utils.isAutoEnrollEnabled()) {
                mySettingsRow.typeface = resolver.getTypefaceForWeight()
                mySettingsRow.setTextColor(resolver.getPrimaryButtonColor())
            }

            mySettingsRow.contentDescription = processedLabel
            mySettingsRow.setOnClickListener(this)
            // The URL is stored only in the usable branch, so openMySettings receives null when
            // the row was hidden.
            mySettingsUrl = mySettingsConfiguration.mySettingsURL.toString()
            mySettingsRowVisible = true
        } else {
            mySettingsRow.visibility = View.GONE
            mySettingsRowVisible = false
        }

        // Set last, this lambda is the listener in effect on the row; it opens My Settings
        // whenever the row is tapped.
        mySettingsRow.setOnClickListener { openMySettings() }
    }

    /**
     * Shows the previous login date from SessionState.lastLoadedId, converted from yyyy-MM-dd to
     * the MMM d, yyyy display format.
     */
    fun setupLastLoginRow() {
        val lastLoginContainer = binding.settingsAccountsLastLoginRow
        val lastLoginValue = binding.userAccountsLastLoginValue
        val lastLoginLabel = binding.userAccountsLastLoginLabel

        val previousLoadedId = SessionState.getInstance().lastLoadedId
        val formattedDate =
            DateTimeUtils.convertDateFormat(
                previousLoadedId,
                "yyyy-MM-dd",
                "MMM d, yyyy",
            )

        // The row is hidden both for an inactive session and when the conversion yields an empty
        // string, for example when the stored value is empty or does not match the input pattern.
        if (!BankingFragment.isSessionActive() || TextUtils.isEmpty(formattedDate)) {
            lastLoginContainer.visibility = View.GONE
            return
        }

        if (Utils.isAutoEnrollEnabled()) {
            val resolver = ThemeResolver
            lastLoginValue.typeface = resolver.getTypefaceForWeight()
            lastLoginLabel.typeface = resolver.getTypefaceForWeight()
        }

        lastLoginValue.text = formattedDate
        lastLoginLabel.text = getString(R.string.user_last_login_settings_screen_label)
        lastLoginValue.contentDescription = formattedDate
        lastLoginContainer.visibility = View.VISIBLE
    }

    /**
     * Returns the label unchanged unless auto-enroll is enabled, in which case Utils.capitalize is
     * applied; every row label in this class passes through here.
     */
    fun capitalizeLabel(label: String): String {
        var modifiableLabel = label
        if (Utils.isAutoEnrollEnabled()) {
            modifiableLabel = Utils.capitalize(modifiableLabel)
        }
        return modifiableLabel
    }

    /**
     * Business sessions (isTinEnabled) show the row only when auto-enroll is on, while retail
     * sessions always qualify. Example: a business session with auto-enroll off gives
     * isAccountPrefsRelevant false, so the row is hidden even when the configuration is enabled.
     */
    fun setupAccountPreferencesRow() {
        val b2bConnectEnabled = SessionState.getInstance().isTinEnabled
        val isAccountPrefsRelevant =
            if (b2bConnectEnabled) {
                Utils.isAutoEnrollEnabled()
            } else {
                true
            }
        val row = binding.accountPreferencesRow

        if (BankingFragment.isSessionActive() && isAccountPrefsRelevant &&
            ConfigLoader.getConfiguration(AccountPreferencesConfiguration::class.java).enabled
        ) {
            val labelValue = getString(R.string.account_preferences_label)
            row.text = capitalizeLabel(labelValue)
            if (Utils.isAutoEnrollEnabled()) {
                val resolver = ThemeResolver
                row.typeface = resolver.getTypefaceForWeight()
                row.setTextColor(resolver.getPrimaryButtonColor())
            }
            row.visibility = View.VISIBLE
            row.isClickable = true
            row.setOnClickListener(this)
            accountPreferencesVisible = true
        } else {
            row.visibility = View.GONE
            row.isClickable = false
            accountPreferencesVisible = false
        }

        // This lambda replaces any earlier listener and sends taps to openAccountPreferences,
        // which picks the SSO page or the native screen.
        row.setOnClickListener { openAccountPreferences() }
    }

    /**
     * Fills the profile header: the customer's display name, a business or retail icon chosen by
     * isTinEnabled, and an optional profile type line. The whole row is hidden when the session is
     * inactive.
     */
    fun setupAccountProfileRow() {
        val profileRow = binding.accountProfileRow
        val profileUsernameTextView = binding.accountsUsernameTextview
        if (Utils.isAutoEnrollEnabled()) {
            val resolver = ThemeResolver
            profileUsernameTextView.typeface = resolver.boldTypeface
        }
        profileUsernameTextView.text = Utils.getCustomerDisplayName()
        profileUsernameTextView.setTextColor(Color.BLACK)

        val profileIconImageView = binding.accountsProfileIconImageview
        val isBusiness = SessionState.getInstance().isTinEnabled
        val iconRes = if (isBusiness) R.drawable.ic_business else R.drawable.ic_retail
        profileIconImageView.setImageResource(iconRes)
        profileIconImageView.setColorFilter(Color.GRAY)

        val userProfileTypeTextView = binding.accountsTypeTextview
        // The type line is only considered when BMA is enabled and Utils.overrideFlag is false; in
        // every other case it is hidden.
        if (Utils.isBmaEnabled() && !Utils.overrideFlag) {
            Timber.d("Single App with BMA is enabled and not in demo mode")
            // When getProfileAccountType is empty, a business or personal string is used instead.
            // Example: a retail user with no link gets an empty type, so the personal string is
            // set and the line is then hidden because the profile is neither linked nor business.
            if (TextUtils.isEmpty(getProfileAccountType())) {
                Timber.d("profileAccountType from UserConfig is empty!")
                val accountType =
                    if (isBusiness) {
                        Utils.getStringForId(R.string.profile_type_business)
                    } else {
                        Utils.getStringForId(R.string.profile_type_personal)
                    }
                if (Utils.isAutoEnrollEnabled()) {
                    val resolver = ThemeResolver
                    userProfileTypeTextView.typeface = resolver.getTypefaceForWeight()
                }
                userProfileTypeTextView.text = accountType
                if (!isProfileLinked() && !isBusiness) {
                    userProfileTypeTextView.visibility = View.GONE
                }
            } else {
                Timber.d("profileAccountType from UserConfig is available!")
                if (Utils.isAutoEnrollEnabled()) {
                    val resolver = ThemeResolver
                    userProfileTypeTextView.typeface = resolver.getTypefaceForWeight()
                }
                userProfileTypeTextView.text = getProfileAccountType()
                userProfileTypeTextView.visibility = View.VISIBLE
            }
        } else {
            Timber.d("NOT a Single App as BMA is not enabled or in demo mode")
            userProfileTypeTextView.visibility = View.GONE
        }

        if (BankingFragment.isSessionActive()) {
            profileRow.visibility = View.VISIBLE
        } else {
            profileRow.visibility = View.GONE
        }
    }

    /**
     * Writes the app version name into the value text and its content description, restyling both
     * texts under auto-enroll.
     */
    fun setupAppVersionRow() {
        val appVersionLabel = binding.appVersionSettingsRow
        val appVersionValue = binding.appVersionValue
        if (Utils.isAutoEnrollEnabled()) {
            val resolver = ThemeResolver
            appVersionLabel.typeface = resolver.getTypefaceForWeight()
            appVersionLabel.setTextColor(resolver.getPrimaryButtonColor())
            appVersionValue.typeface = resolver.getTypefaceForWeight()
            appVersionValue.setTextColor(resolver.getPrimaryButtonColor())
        }
        val versionName = Utils.getAppVersion()
        appVersionValue.text = versionName
        appVersionValue.contentDescription = versionName
    }

    /**
     * Both the row and its state text start hidden. Visibility of the group is then decided by
     * whether BiometricUtils reports biometrics as available, and biometricVisible follows that
     * result.
     */
    fun setupBiometricRow() {
        val row = binding.biometricSettingsRow
        val state = binding.biometricState
        row.visibility = View.GONE
        state.visibility = View.GONE

        val biometricUnlockGroup = binding.biometricUnlockGroup
        // Every view referenced by the group gets this fragment as its click listener, whether or
        // not the group ends up visible.
        for (id in biometricUnlockGroup.referencedIds) {
            val view = binding.root.findViewById<View>(id)
            view.setOnClickListener(this)
        }
        val context = requireContext()
        if (BiometricUtils.isBiometricAvailable(context)) {
            biometricUnlockGroup.visibility = View.VISIBLE
            val label = BiometricUtils.getUnlockLabel(getApplicationContext())
            row.text = label

            if (Utils.isAutoEnrollEnabled()) {
                val resolver = ThemeResolver
                row.typeface = resolver.getTypefaceForWeight()
                row.setTextColor(resolver.getPrimaryButtonColor())
            }

            // The state text shows FingerprintLoginManager's status text and reuses it as the
            // accessibility description.
            val statusText = FingerprintLoginManager.getInstance().statusText
            state.text = statusText
            state.contentDescription = statusText
            biometricVisible = true
        } else {
            biometricUnlockGroup.visibility = View.GONE
            biometricVisible = false
        }
        // The label and the state text both open the fingerprint settings screen; set last, these
        // lambdas are the listeners in effect on those two views.
        row.setOnClickListener { openFingerprintSettings() }
        state.setOnClickListener { openFingerprintSettings() }
    }

    /**
     * Styles the logout card like the other cards and shows it only for an active session; tapping
     * it calls onBackAction.
     */
    fun setupLogoutRow() {
        val logoutContainer = binding.settingsLogoutRow
        val logoutLabel = binding.logoutRow
        val resolver = ThemeResolver
        if (Utils.isAutoEnrollEnabled()) {
            logoutLabel.typeface = resolver.getTypefaceForWeight()
            logoutLabel.setTextColor(resolver.getPrimaryButtonColor())
        }
        logoutContainer.radius = resolver.cornerRadius.toFloat()
        if (!resolver.isShadowEnabled) {
            logoutContainer.cardElevation =
                getApplicationContext()
                    .getResources()
                    .getDimension(R.dimen.zero_elevation)
        }
        if (BankingFragment.isSessionActive()) {
            logoutContainer.visibility = View.VISIBLE
        } else {
            logoutContainer.visibility = View.GONE
        }
        logoutContainer.setOnClickListener { onBackAction() }
    }

    /**
     * With auto-enroll, the preferences page opens in SSOBrowserActivity with the modern URL and
     * the SSO request headers, and an empty URL makes the tap do nothing. Without auto-enroll, the
     * route is recorded, the navigator opens the native screen and the page title is logged to
     * analytics.
     */
    fun openAccountPreferences() {
        if (Utils.isAutoEnrollEnabled()) {
            val accountPreferencesUrl =
                Utils.getModernAccountPreferences().modernAccountPreferencesURL.toString()
            if (TextUtils.isEmpty(accountPreferencesUrl)) return
            val ssoIntent = Intent(activity, SSOBrowserActivity::class.java)
            ssoIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ssoIntent.putExtra("KEY_SSO_WEBVIEW_TITLE", getString(R.string.account_preferences_label))
            ssoIntent.putExtra("KEY_SSO_REQUEST_URL", accountPreferencesUrl)
            ssoIntent.putExtra("KEY_SSO_LAUNCHED_FROM_TOOLBAR", false)
            ssoIntent.putExtra("KEY_SSO_HIDE_TOOLBAR", true)
            val requestHeaders = RequestHeaders.getSsoHeaders()
            // The headers travel as a HashMap extra, which is Serializable, so SSOBrowserActivity
            // can read them back from the intent.
            ssoIntent.putExtra("KEY_SSO_REQUEST_HEADER", requestHeaders as HashMap<String?, String?>)
            startActivity(ssoIntent)
        } else {
            Utils.setCurrentRoute("Account_preferences")
            router.navigateToAccountPreferences(requireActivity())
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_ACCOUNT_PREFERENCES_LAUNCH)
        }
    }

    /**
     * Also styles settingsBlock2, which this row shares with quick balance. It then decides push
     * visibility from the session and a set of feature flags, and records the result in
     * pushNotificationsVisible.
     */
    fun setupPushNotificationsRow() {
        val row = binding.pushNotificationsRow
        val settingsCard = binding.settingsBlock2
        val resolver = ThemeResolver
        settingsCard.setRadius(resolver.cornerRadius.toFloat())
        if (!resolver.isShadowEnabled) {
            settingsCard.cardElevation =
                getApplicationContext()
                    .getResources()
                    .getDimension(R.dimen.zero_elevation)
        }
        // The last clause is equivalent to "TPV retail alerts off, or marketing notifications on".
        // Example: with an active session, push on and comm hub off, TPV on with marketing off
        // hides the row, while TPV off shows it regardless of marketing.
        val showPush =
            BankingFragment.isSessionActive() &&
                Utils.isPushEnabled() &&
                !Utils.isCommHubEnabled() &&
                ((Utils.isTpvAlertRetailEnabled() && Utils.isMarketingNotificationsEnabled()) || !Utils.isTpvAlertRetailEnabled())
        if (!showPush) {
            row.visibility = View.GONE
            row.isClickable = false
            pushNotificationsVisible = false
        } else {
            val labelValue = getString(R.string.settings_notification_text)
            row.text = capitalizeLabel(labelValue)
            if (Utils.isAutoEnrollEnabled()) {
                row.typeface = resolver.getTypefaceForWeight()
                row.setTextColor(resolver.getPrimaryButtonColor())
            }
            row.visibility = View.VISIBLE
            row.isClickable = true
            row.setOnClickListener(this)
            pushNotificationsVisible = true
        }
        row.setOnClickListener { openPushNotificationSettings() }
    }

    fun openPushNotificationSettings() {
        // Without the POST_NOTIFICATIONS grant, the user is sent to the notification settings
        // dialog instead of the push screen.
        if (PermissionUtils.getPermissionStatus(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) != PermissionChecker.PERMISSION_GRANTED) {
            Utils.showNotificationSettingsDialog(activity)
        } else {
            Utils.markFeatureKnown("push_notification_feature")
            Utils.setCurrentRoute("Push_Notification")

            val intent = Intent(getApplicationContext(), PushNotificationActivity::class.java)
            // The push screen is launched through the hosting activity's result launcher, so this
            // path requires the host to be SettingsActivity; with any other host the cast throws
            // ClassCastException.
            val settingsActivity = activity as SettingsActivity
            settingsActivity.activityResultLauncher.launch(intent)
        }
    }

    /**
     * Quick balance appears only for non-business sessions that have it enabled. plainView7 is
     * shown and hidden together with the row.
     */
    fun setupQuickBalanceRow() {
        val isBusiness = SessionState.getInstance().isTinEnabled
        val qbRow = binding.quickBalanceRow
        if (QuickBalanceHelper.getInstance().isQuickBalanceEnabled && !isBusiness) {
            val labelValue = getString(R.string.qb_text)
            qbRow.text = capitalizeLabel(labelValue)
            if (Utils.isAutoEnrollEnabled()) {
                val resolver = ThemeResolver
                qbRow.typeface = resolver.getTypefaceForWeight()
                qbRow.setTextColor(resolver.getPrimaryButtonColor())
            }
            qbRow.visibility = View.VISIBLE
            binding.plainView7.visibility = View.VISIBLE
            qbRow.setOnClickListener(this)
            quickBalanceVisible = true
        } else {
            qbRow.visibility = View.GONE
            binding.plainView7.visibility = View.GONE
            quickBalanceVisible = false
        }
        qbRow.setOnClickListener { openQuickAccess() }
    }

    fun openQuickAccess() {
        Utils.setCurrentRoute("Quick_Balance")
        startActivity(Intent(getApplicationContext(), QuickAccessActivity::class.java))
    }

    /**
     * Confirming posts code 6, which onConfirmationEvent turns into unlinkProfile. Cancelling
     * posts rejection code 3, which onRejectionEvent does not act on, so the dialog simply closes.
     */
    fun showUnlinkConfirmDialog() {
        val title = Utils.getStringForId(R.string.unlink_personal_profile_confirmation_title)
        val message =
            Utils.getStringForId(R.string.unlink_personal_profile_confirmation_details)
        val positiveButtonLabel =
            Utils.getStringForId(R.string.unlink_personal_profile_confirmation_continue)
        val negativeButtonLabel =
            Utils.getStringForId(R.string.linked_personal_profile_confirmation_cancel)
        val confirmationDialog = MultiButtonConfirmationDialogFragment
            .Builder(message)
            .setTitle(title)
            .setPositiveButton(positiveButtonLabel, DialogConfirmationEvent(6))
            .setNegativeButton(negativeButtonLabel, DialogRejectionEvent(3))
            .build()
        val fragmentManager = requireActivity().supportFragmentManager
        fragmentManager.let {
            confirmationDialog.show(it, SettingsFragment::class.java.name)
        }
    }

    /**
     * Shows the link-personal-profile entry only for an active business session whose linking is
     * enabled, that has no link yet and whose rememberedFlag is false. It also sets the labels
     * shared with the linked layout and hides the linked-profile and unlink rows.
     */
    fun setupLinkProfileRow() {
        val isBusiness = SessionState.getInstance().isTinEnabled
        val isRemembered = SessionState.getInstance().rememberedFlag

        val shouldLink =
            isProfileLinkingEnabled() &&
                !isProfileLinked() &&
                BankingFragment.isSessionActive() &&
                isBusiness &&
                !isRemembered

        val linkRow = binding.linkPersonalProfileRow
        if (shouldLink) {
            linkRow.visibility = View.VISIBLE
        } else {
            linkRow.visibility = View.GONE
        }
        // Setting pendingFlag before navigating makes the next logout message go through the first
        // branch of handleLogoutMessage, which re-adds the listener instead of ending this screen.
        // The loaded flag is also set before navigating.
        linkRow.setOnClickListener {
            SessionState.getInstance().setPendingFlag(true)
            SessionState.getInstance().setLoadedFlag(true)
            router.navigateToLinkPersonalProfile(requireActivity())
        }

        val switchProfileLabel = binding.switchProfileRow
        val switchProfileKey = getString(R.string.switch_profiles)
        switchProfileLabel.text = capitalizeLabel(switchProfileKey)

        if (Utils.isAutoEnrollEnabled()) {
            val resolver = ThemeResolver
            switchProfileLabel.typeface = resolver.getTypefaceForWeight()
            switchProfileLabel.setTextColor(resolver.getPrimaryButtonColor())
        }

        val linkPersonalProfileLabel = binding.linkPersonalProfileLabel
        val linkPersonalProfileKey = getString(R.string.link_personal_profile)
        linkPersonalProfileLabel.text = capitalizeLabel(linkPersonalProfileKey)
        if (Utils.isAutoEnrollEnabled()) {
            val resolver = ThemeResolver
            linkPersonalProfileLabel.typeface = resolver.getTypefaceForWeight()
            linkPersonalProfileLabel.setTextColor(resolver.getPrimaryButtonColor())
        }

        // plainView5 and plainView6 are hidden here and shown again by setupLinkedProfileRow and
        // setupUnlinkRow when a link exists.
        binding.plainView5.visibility = View.GONE
        binding.plainView6.visibility = View.GONE

        binding.linkedProfileRow.visibility = View.GONE
        binding.unlinkProfileRow.visibility = View.GONE
    }

    /**
     * Shows the linked profile's nickname and icon with a tap action that starts the switch. It
     * returns early, with both linked rows hidden, unless linking is enabled, a link exists and
     * the session is active.
     */
    fun setupLinkedProfileRow() {
        val linkedProfileRow = binding.linkedProfileRow
        val unlinkProfileRow = binding.unlinkProfileRow
        val enableLinkedProfiles =
            isProfileLinkingEnabled() && isProfileLinked() && BankingFragment.isSessionActive()

        if (!enableLinkedProfiles) {
            linkedProfileRow.visibility = View.GONE
            unlinkProfileRow.visibility = View.GONE
            return
        }

        val rememberFlag = SessionState.getInstance().rememberedFlag
        val linkedUserProfile = getLinkedUserProfile()

        // While rememberedFlag is false, the linked profile's login id and customer type are saved
        // into SessionState, falling back to empty strings when no linked profile is configured.
        // getProfileUserType and resetSessionForOriginalProfile later read these values.
        if (!rememberFlag) {
            val loginId = if (linkedUserProfile != null) linkedUserProfile.loginId else ""
            val customerType = if (linkedUserProfile != null) linkedUserProfile.customerType else ""
            SessionState.getInstance().setLinkedProfileUserName(loginId)
            SessionState.getInstance().setLinkedProfileUserType(customerType)
        }

        val linkedProfileNickname = if (linkedUserProfile != null) linkedUserProfile.displayName else ""

        val switchProfiles = binding.switchProfileRow
        val switchProfileText = getString(R.string.switch_profiles)
        switchProfiles.text = capitalizeLabel(switchProfileText)
        if (Utils.isAutoEnrollEnabled()) {
            val resolver = ThemeResolver
            switchProfiles.typeface = resolver.getTypefaceForWeight()
            switchProfiles.setTextColor(resolver.getPrimaryButtonColor())
        }

        val linkPersonalProfileLabel = binding.linkPersonalProfileLabel
        val linkPersonalProfileText = getString(R.string.link_personal_profile)
        linkPersonalProfileLabel.text = capitalizeLabel(linkPersonalProfileText)
        if (Utils.isAutoEnrollEnabled()) {
            val resolver = ThemeResolver
            linkPersonalProfileLabel.typeface = resolver.getTypefaceForWeight()
            linkPersonalProfileLabel.setTextColor(resolver.getPrimaryButtonColor())
        }

        val linkPersonalProfileRow = binding.linkPersonalProfileRow
        linkPersonalProfileRow.visibility = View.GONE

        binding.plainView5.visibility = View.VISIBLE

        linkedProfileRow.visibility = View.VISIBLE
        binding.linkedProfileLabel.text = linkedProfileNickname
        if (Utils.isAutoEnrollEnabled()) {
            val resolver = ThemeResolver
            binding.linkedProfileLabel.typeface = resolver.getTypefaceForWeight()
            binding.linkedProfileLabel.setTextColor(resolver.getPrimaryButtonColor())
        }

        // getProfileIconRes picks the icon of the opposite profile type, because this row stands
        // for the other side of the link.
        val iconRes = getProfileIconRes()

        binding.linkedProfileIcon.setImageResource(iconRes)
        binding.linkedProfileIcon.setColorFilter(Color.GRAY)

        setupUnlinkRow()

        linkedProfileRow.setOnClickListener { onLinkedProfileClicked() }
    }

    /**
     * A non-empty target device id from the vault means stored credentials exist for the other
     * profile, so the switch can start at once or after the speed bump dialog. An empty id goes to
     * handleMissingLinkedCredentials.
     */
    fun onLinkedProfileClicked() {
        Timber.d("Linked Profile Clicked")
        VaultUtils.logVaultEntries()
        if (!TextUtils.isEmpty(getTargetDeviceId())) {
            if (isSwitchingSpeedbumpEnabled()) {
                Timber.d("Switching Speed bump enabled so showing profile switch dialog")
                showSwitchSpeedbumpDialog()
            } else {
                Timber.d("Switching Speed bump not enabled so starting the Profile switching process")
                startProfileSwitch()
            }
        } else {
            handleMissingLinkedCredentials()
        }
    }

    /**
     * Back always calls onExitScreen. Without an active session it also finishes the screen and
     * consumes the key; otherwise the key is passed on to the superclass.
     */
    override fun onKeyEvent(
        keyCode: Int,
        keyEvent: KeyEvent,
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExitScreen()
            if (!BankingFragment.isSessionActive()) {
                finishScreen()
                return true
            }
        }
        return super.onKeyEvent(keyCode, keyEvent)
    }

    /**
     * Example: an active business session with linking enabled but no link yet returns true, so
     * the card shows the link row. A retail session without a link returns false and the card is
     * hidden.
     */
    fun canShowSwitchProfileCard(): Boolean {
        val isBusiness = SessionState.getInstance().isTinEnabled
        return isProfileLinkingEnabled() && BankingFragment.isSessionActive() && (isProfileLinked() || isBusiness)
    }

    /**
     * The message comes from the FI-specific speed bump configuration. The read-disclosure button,
     * which posts code 2, is only added when the switching disclosure is enabled.
     */
    fun showSwitchSpeedbumpDialog() {
        val title = Utils.getStringForId(R.string.linked_personal_profile_confirmation_title)
        val message =
            fiSpecificConfiguration.userProfile.switching.speedbump.message.string
        val readDisclosureButtonLabel =
            Utils.getStringForId(
                R.string.linked_personal_profile_confirmation_read_disclosure,
            )
        val titlePositiveButtonLabel =
            Utils.getStringForId(R.string.linked_personal_profile_confirmation_continue)
        val negativeButtonLabel =
            Utils.getStringForId(R.string.linked_personal_profile_confirmation_cancel)

        // The continue label sits on the negative button with rejection code 1, which
        // onRejectionEvent turns into startProfileSwitch. The cancel label sits on the neutral
        // button, and its code 3 event is not acted on.
        val confirmationDialog =
            MultiButtonConfirmationDialogFragment
                .Builder(message)
                .setTitle(title)
                .setNeutralButton(negativeButtonLabel, DialogNeutralEvent(3))
                .setNegativeButton(titlePositiveButtonLabel, DialogRejectionEvent(1))

        if (isSwitchingDisclosureEnabled()) {
            confirmationDialog.setPositiveButton(readDisclosureButtonLabel, DialogConfirmationEvent(2))
        }
        val dialog = confirmationDialog.build()

        val fragmentManager = requireActivity().supportFragmentManager
        fragmentManager.let { dialog.show(it, SettingsFragment::class.java.name) }
    }

    /**
     * Only under auto-enroll are the start and end margins zeroed and the theme's primary color
     * applied as the background. The tablet landscape margins are applied after the zeroing, so on
     * such devices they take effect.
     */
    fun setupLinearLayoutMargins() {
        val linearLayout = binding.settingsLinearLayout
        val margins = linearLayout.layoutParams as ViewGroup.MarginLayoutParams
        if (Utils.isAutoEnrollEnabled()) {
            margins.marginStart = 0
            margins.marginEnd = 0
            applyTabletLandscapeMargins()
            val resolver = ThemeResolver
            linearLayout.setBackgroundColor(resolver.primaryColor)
            binding.settingsContentLayout.setBackgroundColor(resolver.primaryColor)
        }
    }

    /**
     * Starts a switch when the host activity's intent carries switchingDisclosureAccepted set to
     * true.
     */
    fun handleSwitchingDisclosureAcceptance() {
        Timber.d("Handling Switching Disclosure Acceptance.")
        val fragmentIntent = activityIntent
        if (fragmentIntent != null && fragmentIntent.extras != null) {
            val switchingDisclosureAccepted = fragmentIntent.extras!!.getBoolean("switchingDisclosureAccepted")
            if (switchingDisclosureAccepted) {
                Timber.d("Switching Disclosure Accepted")
                // The extra is reset to false before the switch starts, so a later setupRows on
                // resume does not start a second switch from the same intent.
                activityIntent!!.putExtra("switchingDisclosureAccepted", false)
                startProfileSwitch()
            }
        }
    }

    /**
     * Handles the case where no stored key exists for the other profile. A business user with a
     * configured linked profile re-authenticates it through the link flow, a retail user is told
     * to authenticate from the business side, and any other case shows the generic switch error.
     */
    fun handleMissingLinkedCredentials() {
        Timber.w(
            "Linked User key & Secrete not available so User needs to go through Linking Process.",
        )
        val linkedUserProfile = getLinkedUserProfile()
        // Because callers reach this method only after finding the target device id empty, this
        // value reduces in practice to whether a linked profile is configured.
        val isLinkedProfileAvailableButKeysMissing =
            linkedUserProfile != null && TextUtils.isEmpty(getTargetDeviceId())

        if (SessionState.getInstance().isTinEnabled && isLinkedProfileAvailableButKeysMissing) {
            Timber.d(
                "For a Business user, LinkedProfile is not empty but the targetDeviceId is empty so authenticate linked profile",
            )
            authenticateUser(linkedUserProfile!!.loginId)
        } else if (!SessionState.getInstance().isTinEnabled && isLinkedProfileAvailableButKeysMissing) {
            Timber.d(
                "For a Retail user, LinkedProfile is not empty but the targetDeviceId is empty " + "so authentication of linked profile is needed form business side",
            )
            showAuthenticateBusinessDialog()
        } else {
            val message = Utils.getStringForId(R.string.switch_profile_error_message)
            showErrorDialog(message, false)
        }
    }

    /**
     * An untitled dialog with a single OK button; the button is given no event, so pressing it
     * only closes the dialog.
     */
    fun showAuthenticateBusinessDialog() {
        val message =
            Utils.getStringForId(
                R.string.authenticate_linked_business_profile_message,
            )
        val dialog =
            MultiButtonConfirmationDialogFragment
                .Builder(message)
                .setTitleVisible(false)
                .setPositiveButton(Utils.getStringForId(R.string.core_dialog_ok), null)
                .build()
        val fragmentManager = requireActivity().supportFragmentManager
        dialog.show(fragmentManager, SettingsFragment::class.java.name)
    }

    /**
     * The event bus is registered here and unregistered in onPause, so dialog events are only
     * handled while the fragment is resumed.
     */
    override fun onResume() {
        Timber.d("onResume called!")
        Utils.getEventBus().register(this)
        super.onResume()
        val networkListener: NetworkEventListener = this
        // Registers this fragment under key 21112L; handleLogoutMessage re-adds it under the same
        // key during the linking flow.
        SessionState
            .getInstance()
            .addNetworkListener(21112L, networkListener)

        setupRows()
    }

    override fun onPause() {
        Utils.getEventBus().unregister(this)
        super.onPause()
    }

    /**
     * Fills the rows once the view and the host activity exist; onResume then refreshes them on
     * each return to the screen.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRows()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SettingsLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }


    /**
     * Dispatches dialog confirmations by code: 2 reads the disclosure, 4 turns remember device
     * off, 6 unlinks, 7 relaunches accounts after an unlink, and 8 logs out after a failed switch.
     * Any other code is ignored.
     */
    @org.greenrobot.eventbus.Subscribe
    fun onConfirmationEvent(confirmationEvent: DialogConfirmationEvent) {
        when (confirmationEvent.code) {
            2 -> {
                if (isSwitchingDisclosureEnabled()) {
                    router.navigateToProfileSwitching(requireActivity())
                }
            }
            // Confirming the remember-device dialog turns clear-keys off and leaves the switch
            // unchecked, matching the state the user chose.
            4 -> {
                SessionState.getInstance().setClearKeys(false)
                rememberDeviceSwitch!!.isChecked = false
            }
            6 -> { unlinkProfile() }
            // Code 7 comes from the unlink success dialog. Caches are cleared before the accounts
            // are relaunched, so the accounts screen rebuilds its data for the now unlinked
            // profile.
            7 -> {
                NavigationManager.clearCaches()
                val accountActivityIntent =
                    Intent(activity, AccountDetailActivity::class.java)
                AccountsLauncher.launchAccountsWithSpeedBump(
                    router,
                    activity,
                    accountActivityIntent,
                    true,
                    false,
                    false,
                    true,
                )
                Timber.d("Unlink successful")
            }
            8 -> {
                handleUnsuccessfulSwitchWithLogout()
            }
        }
    }

    /**
     * Runs when the user confirms an error dialog created with the logout option. It cancels the
     * loading timer and shuts services down before logoutAndRedirect, then hides the loading view.
     */
    fun handleUnsuccessfulSwitchWithLogout() {
        Timber.e("handle Unsuccessful ProfileSwitch with logout.")
        onBack()
        loadingState.cancelTimer()
        shutdownServices()
        logoutAndRedirect()
        hideLoading()
    }

    @org.greenrobot.eventbus.Subscribe
    fun onNeutralEvent(neutralEvent: DialogNeutralEvent) {
        // No neutral action is handled on this screen
    }

    /**
     * Code 1 is the continue button of the switch speed bump dialog, and code 5 is the cancel of
     * the remember-device dialog, which puts the switch back on.
     */
    @org.greenrobot.eventbus.Subscribe
    fun onRejectionEvent(rejectionEvent: DialogRejectionEvent) {
        when (rejectionEvent.code) {
            1 -> {
                startProfileSwitch()
            }
            5 -> {
                rememberDeviceSwitch!!.isChecked = true
            }
        }
    }

    /**
     * Pressing OK posts code 7, which sends the user back to the accounts screen.
     */
    fun showUnlinkSuccessDialog() {
        val successMessage =
            Utils.getStringForId(
                R.string.unlink_personal_profile_successful_details,
            )
        val buttonLabel = Utils.getStringForId(R.string.core_dialog_ok)
        val confirmationDialog =
            MultiButtonConfirmationDialogFragment
                .Builder(successMessage)
                .setTitleVisible(false)
                .setPositiveButton(buttonLabel, DialogConfirmationEvent(7))
                .build()
        val fragmentManager = requireActivity().supportFragmentManager
        confirmationDialog.show(fragmentManager, SettingsFragment::class.java.name)
    }

    /**
     * Checks for a configured linked profile and a stored target device id, then sends the switch
     * initiation request with this fragment as the listener, so onNonceReceived or onNonceError
     * continues the flow.
     */
    fun startProfileSwitch() {
        Timber.d("handle Profile Switching")
        val linkedUserProfile = getLinkedUserProfile()
        if (linkedUserProfile == null) {
            handleProfileNotLinked()
            return
        }
        val deviceId = getTargetDeviceId()
        // The id passed to the initiation request depends on rememberedFlag (see
        // getSwitchedProfileId).
        val rememberedProfileId = getSwitchedProfileId()
        if (!TextUtils.isEmpty(deviceId)) {
            Timber.d("TargetDeviceId/ConsumerKey found so starting profile switching")
            retryAction()
            ProfileSwitchHelper.startProfileSwitchInitiation(
                deviceId,
                linkedUserProfile,
                rememberedProfileId,
                this,
            )
        } else {
            Timber.e("No targetDeviceId/ConsumerKey found")
            handleMissingLinkedCredentials()
        }
    }

    /**
     * Called from the login path after switch authentication. It marks the session logged in, goes
     * straight to onEnd for a business session, and for a retail session first starts LoginService
     * to fetch the FI customer data.
     */
    override fun onBegin() {
        Timber.d("Switch Profile Login")
        SessionState.getInstance().setLoggedIn(true)
        if (SessionState.getInstance().isTinEnabled) {
            onEnd()
        } else {
            Prefs.putBoolean("updateAcc", false)
            val intent = Intent()
            intent.putExtra("KEY_GET_FI_CUSTOMER", true)
            intent.setClass(getApplicationContext(), LoginService::class.java)
            startLoginService(intent)
        }
    }

    /** LoginService hands the switched profile's access token on to its login controller's onSuspend. */
    override fun onSuspend() = onBegin()

    /**
     * Final step of a switch: it starts marketing and MeltaTec setup, then opens post-login
     * conditions or the accounts screen. A business session without an accepted disclosure shows
     * the final error dialog and returns without hiding the loading view or finishing the screen.
     */
    override fun onEnd() {
        Timber.d("show Accounts of the switched profiles")
        PulsateSetup.startMarketing(getApplicationContext() as Application)
        initMeltaTec()

        if (SessionState.getInstance().isTinEnabled && !Utils.hasAcceptedDisclosure()) {
            showFinalErrorDialog()
            return
        }
        if (ProfileStatusUtils.hasPostLoginConditions()) {
            launchPostLoginConditions()
        } else {
            launchAccountsAfterSwitch()
        }
        hideLoading()
        finishScreen()
    }

    private fun initMeltaTec() {
        Timber.d("initializing MeltaTecAPI.")
        val meltaTecInitializer = MeltaTecInitializer
        meltaTecInitializer.initialize(requireContext(), MeltaTecCallback())
    }

    private fun launchPostLoginConditions() {
        Timber.d("Handling post-login conditions after switching.")
        val conditionsActivityIntent =
            Intent(
                getApplicationContext(),
                PostLoginConditionsActivity::class.java,
            )
        // NEW_TASK together with CLEAR_TASK starts the conditions screen as the only activity of a
        // fresh task, which drops the settings screen and everything beneath it.
        conditionsActivityIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
        )
        startActivity(conditionsActivityIntent)
    }

    /**
     * Clears navigation caches and disables NavigationHelper before launching
     * AccountDetailActivity with SHOW_LOADING_DIALOG set to true.
     */
    private fun launchAccountsAfterSwitch() {
        hideLoading()
        NavigationManager.clearCaches()
        Timber.d("No post-login conditions to handle; launching accounts after switching.")
        NavigationHelper.setEnabled(false)
        val accountIntent =
            Intent(activity, AccountDetailActivity::class.java).also {
                it.putExtra("SHOW_LOADING_DIALOG", true)
            }

        AccountsLauncher.launchAccountsWithSpeedBump(
            router,
            activity,
            accountIntent,
            true,
            false,
            false,
            true,
        )
    }

    /**
     * Sends the unlink request for the first entry of the linked profile list; the reply arrives
     * in onUnlinked or onUnlinkError.
     */
    fun unlinkProfile() {
        Timber.d("Unlinking profile")
        retryAction()
        // An empty list makes the [0] access throw IndexOutOfBoundsException, and a null list
        // holder throws NullPointerException.
        val linkedProfileId = getLinkedUserProfileList()[0].id
        val linkedUserProfile = UserProfileRequestBody.LinkedUserProfile(linkedProfileId)

        ProfileSwitchHelper.sendUnlinkProfileRequest(linkedUserProfile, this)
    }

    fun handleProfileNotLinked() {
        Timber.e("Profile is not linked so User needs to go through Linking Process.")
        val message = Utils.getStringForId(R.string.switch_profile_error_message)
        showErrorDialog(message, false)
    }

    /**
     * The unlink row is made visible only for a business session whose linking is enabled, that
     * has a link and whose rememberedFlag is false. plainView6 follows that decision in both
     * directions, and the tap listener opens the unlink confirmation.
     */
    fun setupUnlinkRow() {
        val isBusiness = SessionState.getInstance().isTinEnabled
        val isRemembered = SessionState.getInstance().rememberedFlag
        val shouldUnlink = isProfileLinkingEnabled() && isProfileLinked() && isBusiness && !isRemembered
        val unlinkRow = binding.unlinkProfileRow
        if (shouldUnlink) {
            unlinkRow.visibility = View.VISIBLE
            if (Utils.isAutoEnrollEnabled()) {
                val resolver = ThemeResolver
                unlinkRow.typeface = resolver.getTypefaceForWeight()
                unlinkRow.setTextColor(resolver.getPrimaryButtonColor())
            }
            binding.plainView6.visibility = View.VISIBLE
        } else {
            binding.plainView6.visibility = View.GONE
        }
        unlinkRow.setOnClickListener { showUnlinkConfirmDialog() }
        Timber.d("Unlinking profile")
    }

    /**
     * Only logs the outcome of MeltaTec initialization; neither success nor failure changes the
     * switch flow.
     */
    class MeltaTecCallback :
        PostMeltaTecActionCommand.PostMeltaTecActionListener {
        override fun onPostMeltaTecReceived(responseData: MeltaTecResponseModel?) {
            Timber.d("MeltaTec init success %s", responseData)
        }

        override fun onPostMeltaTecError(errorResponse: ErrorResponse) {
            Timber.d(
                "MeltaTec did not initialize: %s",
                errorResponse.message,
            )
        }
    }

    /**
     * Any message other than the logout notification is passed to the superclass unchanged.
     */
    override fun onNetworkEvent(message: Message) {
        Timber.d("LOGOUT LISTENER Sending Notification is called %s", message)
        // 2005 identifies the logout notification
        if (message.arg1 == 2005) {
            handleLogoutMessage(message)
        } else {
            super.onNetworkEvent(message)
        }
    }

    /**
     * Chooses what a logout message means. During linking it re-adds the listener and clears
     * pendingFlag without leaving the screen. During a switch with an active session it continues
     * the switch. Otherwise it is treated as a normal logout.
     */
    fun handleLogoutMessage(logoutResponse: Message) {
        val isSwitchFlow = SessionState.getInstance().secondaryFlag
        if (SessionState.getInstance().pendingFlag) {
            Timber.d("Resetting the Logout listener")
            SessionState.getInstance().addNetworkListener(21112L, this)
            Timber.d("Logging out the target user - Linking profile")
            SessionState.getInstance().setPendingFlag(false)
        } else if (isSwitchFlow && BankingFragment.isSessionActive()) {
            performSwitchLogout()
        } else {
            regularLogout(logoutResponse)
        }
    }

    /**
     * The superclass handles the message first; only then is this screen finished.
     */
    fun regularLogout(message: Message) {
        Timber.d("Regular Logout in progress...")
        super.onNetworkEvent(message)
        finishScreen()
    }

    /**
     * This runs when the logout queued in onNonceReceived reports back.
     * secondaryFlag is cleared first so that a later logout message takes the regular path instead
     * of re-entering the switch.
     */
    fun performSwitchLogout() {
        Timber.d("Switch Flow Logout in progress...")
        SessionState.getInstance().setSecondaryFlag(false)
        // The session reset must come before clearSession and before the authentication request,
        // so the request is built on the restored profile names and types.
        resetSessionForOriginalProfile()
        clearSession(false)
        handleSwitchInitiationResponse(switchInitiationResponse)
    }

    /**
     * Hides loading and looks up the error container by the message's arg2, then shows that error
     * under the generic title before passing the message to the superclass.
     */
    override fun onMessage(message: Message) {
        hideLoading()
        val errorContainer = SessionState.getInstance().getErrorContainer(message.arg2)
        handleError(errorContainer.errorMessage, R.string.error_dialog_title)
        super.onMessage(message)
    }

    /**
     * This is the second step of a switch, after the original session was logged out.
     * switchProfileUserName is set together with the response in
     * onNonceReceived, so a non-null response means it is set.
     */
    fun handleSwitchInitiationResponse(userProfileSwitchInitiationResponse: UserProfileSwitchInitiationResponseModel?) {
        // A null reply shows the error dialog with the logout option, because by this point the
        // original session has already been logged out.
        if (userProfileSwitchInitiationResponse == null) {
            Timber.e(
                "Authenticating with Target User Profile but the switch initiation process response is null",
            )
            hideLoading()
            showErrorDialog(
                Utils.getStringForId(R.string.switch_profile_error_message),
                true,
            )
            return
        }
        targetUserName = userProfileSwitchInitiationResponse.userName
        val fingerPrintId = getTargetDeviceId()

        // The stored key of the other profile and the switch user name are sent with the
        // initiation reply; the answer arrives in onSwitchAuthenticated or onSwitchError.
        ProfileSwitchHelper.executeProfileSwitchAuthentications(
            fingerPrintId,
            switchProfileUserName!!,
            userProfileSwitchInitiationResponse,
            this,
        )
    }

    /**
     * Stores the login id, encrypted with the default key, as the linked profile user name, sets
     * the loaded flag and opens the link flow so the user can authenticate the linked profile
     * again.
     */
    fun authenticateUser(loginId: String) {
        Timber.d("Authenticating User")
        SessionState.getInstance().setLoadedFlag(true)
        SessionState.getInstance().setLinkedProfileUserName(AesCrypto.encryptWithDefaultKey(loginId))
        router.navigateToLinkPersonalProfile(requireActivity())
    }

    /**
     * Tears down the loading timer, notification coordinators, response cache and session flag,
     * then resets SessionState while keeping both profiles' names and types and the
     * rememberedFlag.
     */
    fun resetSessionForOriginalProfile() {
        loadingState.cancelTimer()
        NSCoordinator.reset()
        MAISCoordinator.shutdown()
        ResponseCache.clear()
        Utils.setSessionFlag(false)
        val originalUserName = SessionState.getInstance().originalProfileUserName
        val originalUserType = SessionState.getInstance().originalProfileUserType
        val linkedUserName = SessionState.getInstance().linkedProfileUserName
        val linkedUserType = SessionState.getInstance().linkedProfileUserType
        val rememberFlag = SessionState.getInstance().rememberedFlag
        // All five values are read before reset() and written back afterwards. Any of the four
        // names or types being null makes the !! throw at the restore step.
        SessionState.getInstance().reset()
        saveOriginalProfileDetails(originalUserName!!, originalUserType!!)
        saveLinkedProfileDetails(linkedUserName!!, linkedUserType!!)
        SessionState.getInstance().setRememberedFlag(rememberFlag)
    }

    fun saveLinkedProfileDetails(linkedProfileUserName: String, linkedProfileUserType: String) {
        Timber.d("saving Linked Profile Details %s", linkedProfileUserName)
        SessionState.getInstance().setLinkedProfileUserName(linkedProfileUserName)
        SessionState.getInstance().setLinkedProfileUserType(linkedProfileUserType)
    }

    fun saveOriginalProfileDetails(originalProfileUserName: String, originalProfileUserType: String) {
        Timber.d("saving Original Profile Details %s", originalProfileUserName)
        SessionState.getInstance().setOriginalProfileUserName(originalProfileUserName)
        SessionState.getInstance().setOriginalProfileUserType(originalProfileUserType)
    }

    /**
     * Marks the feature as known, records the route and opens MySettingsActivity with the label
     * and URL saved by setupMySettingsRow.
     */
    fun openMySettings() {
        Utils.markFeatureKnown("my_settings_feature")
        Utils.setCurrentRoute("My_Settings")
        val intent = Intent(getApplicationContext(), MySettingsActivity::class.java)
        intent.putExtra("KEY_SSO_WEBVIEW_TITLE", mySettingsLabel)
        intent.putExtra("KEY_SSO_REQUEST_URL", mySettingsUrl)
        startActivity(intent)
    }

    /**
     * Returns true only when the mode is exactly "username_login" and the rememberDevice
     * preference is false; a null mode returns false.
     */
    fun shouldHideRememberDeviceForUsername(jsPreferredLoginMode: String?): Boolean {
        if (jsPreferredLoginMode == null) return false
        val isUsernameLogin = jsPreferredLoginMode == "username_login"
        val isRememberDeviceEnabled =
            Prefs.getBoolean(
                "rememberDevice",
            )
        return isUsernameLogin && !isRememberDeviceEnabled
    }

    /**
     * Returns true only when the mode is exactly "fingerprint_login" and the parsed map has no
     * true FINGERPRINT_OOB entry; a missing entry counts as false.
     */
    fun isFingerprintLoginPreferred(jsPreferredLoginMode: String?, hashMap: KeyValueParser?): Boolean {
        if (jsPreferredLoginMode == null || hashMap == null) return false
        val isFingerprintLogin = jsPreferredLoginMode == "fingerprint_login"
        val fingerPrintEnrolled =
            hashMap.getBooleanOrDefault(
                "FINGERPRINT_OOB",
                false,
            )
        return isFingerprintLogin && !fingerPrintEnrolled
    }

    /**
     * Returns the business title from the FI configuration for an active business session.
     * Otherwise it returns the retail title when the profile is linked, and an empty string when
     * it is not.
     */
    fun getProfileAccountType(): String {
        val profileUserType: String
        if (!BankingFragment.isSessionActive() || !SessionState.getInstance().isTinEnabled) {
            profileUserType =
                if (isProfileLinked()) {
                    fiSpecificConfiguration.userProfile.retailTitle.string!!
                } else {
                    ""
                }
        } else {
            profileUserType = fiSpecificConfiguration.userProfile.businessTitle.string!!
        }
        return profileUserType
    }

    /**
     * Fetched from ConfigProvider on every access and cast to FISpecificConfiguration, so it
     * always reflects the provider's current configuration.
     */
    val fiSpecificConfiguration: FISpecificConfiguration
        get() {
            val configuration: FIConfiguration = ConfigProvider.getConfiguration(FISpecificConfiguration::class.java)
            return configuration as FISpecificConfiguration
        }

    /**
     * Looks up the stored key for the other profile in the login vault; a missing entry yields an
     * empty string, which callers treat as "no stored credentials".
     */
    fun getTargetDeviceId(): String {
        val targetDeviceIdKey: String
        val isBusinessProfileLoggedIn =
            getProfileUserType().equals(
                "BUSINESS",
                ignoreCase = true,
            )
        // With rememberedFlag set, the key is resolved from the business or personal type;
        // otherwise the linked-profile key is used.
        if (SessionState.getInstance().rememberedFlag) {
            targetDeviceIdKey = resolveProfileKey(isBusinessProfileLoggedIn, false)
        } else {
            targetDeviceIdKey = getLinkedProfileKey()
        }
        Timber.d(
            "TargetDeviceId / FingerPrint Key : %s",
            targetDeviceIdKey,
        )
        return VaultManager
            .getVault(VaultUtils.getLoginClass())
            .getValue(
                targetDeviceIdKey,
            )
            ?: ""
    }

    /**
     * With rememberedFlag false this returns the linked profile's type, and with it true the
     * original profile's type. A null value for the chosen side throws at the !!.
     */
    fun getProfileUserType(): String {
        val flag = SessionState.getInstance().rememberedFlag
        val originalUserType = SessionState.getInstance().originalProfileUserType
        val linkedUserType = SessionState.getInstance().linkedProfileUserType
        return if (flag) {
            originalUserType!!
        } else {
            linkedUserType!!
        }
    }

    /**
     * This picks the opposite side from getProfileUserType: the linked name when rememberedFlag is
     * true, and the original name when it is false.
     */
    fun getSwitchedProfileId(): String {
        val flag = SessionState.getInstance().rememberedFlag
        val originalUserName = SessionState.getInstance().originalProfileUserName
        val linkedUserName = SessionState.getInstance().linkedProfileUserName
        return if (flag) {
            linkedUserName!!
        } else {
            originalUserName!!
        }
    }

    /**
     * The feature is only marked as known for an active session, but the route is recorded and the
     * fingerprint settings screen opens in either case.
     */
    fun openFingerprintSettings() {
        if (BankingFragment.isSessionActive()) {
            Utils.markFeatureKnown("fingerprint_feature")
        }
        Utils.setCurrentRoute("Fingerprint_Unlock")
        startActivity(Intent(getApplicationContext(), FingerPrintSettingsActivity::class.java))
    }

    /**
     * handleRestart runs before the null check, so it happens for both outcomes of the reply.
     */
    override fun onUnlinked(profileUnlinkResponse: UserProfileResponseModel?) {
        Timber.d("Profile Unlinked Successful.")
        handleRestart()
        if (profileUnlinkResponse == null) {
            Timber.d("Profile Unlinking Response is null")
            showErrorDialog(Utils.getStringForId(R.string.unlink_personal_profile_failed), false)
            return
        }
        onUnlinkSuccess()
    }

    /**
     * Logs the error, runs handleRestart and shows the unlink failure dialog.
     */
    override fun onUnlinkError(error: ErrorResponse) {
        Timber.e("Profile Unlink Error response received! : %s", error.message)
        handleRestart()
        handleUnlinkFailure()
    }

    /**
     * The vault entry is deleted using the target device id, which is read before the rows change.
     * The card then switches to the link layout and the success dialog is shown.
     */
    fun onUnlinkSuccess() {
        Timber.d("Deleting user credentials from respective Vault.")
        ProfileSwitchHelper.unlinkUserProfileFromDevice(getTargetDeviceId(), getUserProfileConfiguration())
        setupLinkProfileRow()
        showUnlinkSuccessDialog()
    }

    fun handleUnlinkFailure() {
        Timber.d("Handling failed unlinking profile")
        hideLoading()
        val message =
            Utils.getStringForId(R.string.unlink_personal_profile_failed)
        showErrorDialog(message, false)
    }

    /**
     * First step of a switch. A null reply shows an error without the logout option, because the
     * session is still intact at this point. Otherwise secondaryFlag is set so the coming logout
     * message takes the switch branch of handleLogoutMessage.
     */
    override fun onNonceReceived(profileSwitchInitiationResponse: UserProfileSwitchInitiationResponseModel?) {
        if (profileSwitchInitiationResponse == null) {
            Timber.e("User Profile Switch Initiation process is successful but the response is null")
            hideLoading()
            val message = Utils.getStringForId(R.string.switch_profile_error_message)
            showErrorDialog(message, false)
            return
        }
        Timber.d("User Profile Switch Initiation process is successful")
        SessionState
            .getInstance()
            .setSecondaryFlag(true)

        switchInitiationResponse = profileSwitchInitiationResponse
        // Only the first additional-info entry is read; an empty entry list makes this access
        // throw.
        switchProfileUserName =
            (profileSwitchInitiationResponse.additionalInfo.entry[0] as Entry).value
                .toString()
        Timber.d("Vault Details before Logging out")
        VaultUtils.logVaultEntries()
        // The switch continues once the queued logout reports back as network message 2005, which
        // leads to performSwitchLogout.
        ProfileSwitchHelper.enqueueLogoutWorker()
    }

    override fun onNonceError(error: ErrorResponse) {
        Timber.e("User Profile Switch Initiation process Failed.")
        handleSwitchError(error)
    }

    /**
     * An error message containing "Re-authentication" sends a business user back through the link
     * flow with the encrypted login id; a retail user, or any other message, gets the generic
     * switch error. A null message throws at the !!.
     */
    fun handleSwitchError(response: ErrorResponse) {
        handleRestart()
        if (response.message!!.contains("Re-authentication")) {
            Timber.e("Re-Authentication of personal profile is needed.")
            if (SessionState.getInstance().isTinEnabled) {
                SessionState.getInstance().setLoadedFlag(true)

                getLinkedUserProfile()?.let {
                    SessionState.getInstance().setLinkedProfileUserName(AesCrypto.encryptWithDefaultKey(it.loginId))
                }
                router.navigateToLinkPersonalProfile(requireActivity())
            } else {
                val errorDialogMessage = Utils.getStringForId(R.string.switch_profile_error_message)
                showErrorDialog(errorDialogMessage, false)
            }
        } else {
            val errorDialogMessage = Utils.getStringForId(R.string.switch_profile_error_message)
            showErrorDialog(errorDialogMessage, false)
        }
    }

    /**
     * With isAppLogoutOnConfirmation true, the OK button posts code 8, which logs the user out;
     * otherwise it posts a confirmation event built with no code.
     */
    fun showErrorDialog(errorMessage: String, isAppLogoutOnConfirmation: Boolean) {
        val buttonLabel = Utils.getStringForId(R.string.core_dialog_ok)
        val confirmationEvent =
            if (isAppLogoutOnConfirmation) DialogConfirmationEvent(8) else DialogConfirmationEvent()

        val confirmationDialog = MultiButtonConfirmationDialogFragment
            .Builder(errorMessage)
            .setTitleVisible(false)
            .setPositiveButton(buttonLabel, confirmationEvent)

        confirmationDialog.build().show(
            requireActivity().supportFragmentManager,
            SettingsFragment::class.java.name,
        )
    }

    /**
     * Returns the icon of the opposite type: business sessions get the retail icon and retail
     * sessions the business icon, because it marks the linked profile.
     */
    fun getProfileIconRes(): Int {
        val isBusiness = SessionState.getInstance().isTinEnabled
        return if (isBusiness) R.drawable.ic_retail else R.drawable.ic_business
    }

    /**
     * After successful authentication this copies the new authorization token into the session
     * headers, records the last login date, sets the business flag to the target profile's type
     * and flips rememberedFlag. It then starts LoginService in profile-switching mode.
     */
    override fun onSwitchAuthenticated(profileSwitchAuthenticationsResponse: UserProfileSwitchAuthenticationsResponseModel?) {
        if (profileSwitchAuthenticationsResponse == null) {
            Timber.e("User Profile Switch Authentications Successful but Response is null")
            hideLoading()
            showErrorDialog(
                Utils.getStringForId(R.string.switch_profile_error_message),
                true,
            )
            return
        }

        showLoadingScreen()

        // The token is written into the session's header map under the authorization_token string
        // key; the map itself must be non-null or the !! throws.
        if (!TextUtils.isEmpty(SessionCookies.getAuthorizationToken())) {
            val requestHeaders = SessionState.getInstance().headers!!
            requestHeaders[Utils.getStringForId(R.string.authorization_token)] = SessionCookies.getAuthorizationToken()
        }

        val lastLoginDate =
            ProfileSwitchHelper.extractLastLoginDate(profileSwitchAuthenticationsResponse)
        // The device token and the session lock are only set when a non-empty last login date can
        // be extracted from the reply.
        if (!TextUtils.isEmpty(lastLoginDate)) {
            SessionState.getInstance().setDeviceToken(lastLoginDate)
            SessionState.getInstance().setSessionLocked(true)
        }

        // getProfileUserType is read before rememberedFlag is flipped below. Example: with the
        // flag false, the linked profile's type decides setTinEnabled, and the flag then becomes
        // true.
        val isBusinessProfileLoggedIn =
            getProfileUserType().equals(
                "BUSINESS",
                ignoreCase = true,
            )
        SessionState.getInstance().setTinEnabled(isBusinessProfileLoggedIn)
        SessionState
            .getInstance()
            .setRememberedFlag(
                !SessionState.getInstance().rememberedFlag,
            )
        val currentlyLoggedInUserName = switchProfileUserName
        // Registers this fragment under LoginFlowFragment.launchTimeMillis as well, so network
        // messages from the login that follows also reach it.
        SessionState.getInstance().addNetworkListener(
            LoginFlowFragment.launchTimeMillis,
            this,
        )
        targetUserName?.let {
            BiometricUtils.currentUsername = it
        }
        val intent = Intent(getApplicationContext(), LoginService::class.java)
        intent.putExtra("isProfileSwitching", true)
        intent.putExtra("currentlyLoggedInUserName", currentlyLoggedInUserName)
        startLoginService(intent)
    }

    /**
     * A failed authentication comes after the original session was already logged out, so
     * pendingFlag is cleared and the error dialog carries the logout option.
     */
    override fun onSwitchError(error: ErrorResponse) {
        SessionState.getInstance().setPendingFlag(false)
        Timber.e("User Profile Switch Authentications Failed.")
        hideLoading()
        showErrorDialog(
            Utils.getStringForId(R.string.switch_profile_error_message),
            true,
        )
    }

    /**
     * Loaded through ConfigLoader on each call; every link query below goes through this method.
     */
    fun getUserProfileConfiguration(): UserProfileConfiguration {
        val configuration: FeatureConfiguration = ConfigLoader.getConfiguration(UserProfileConfiguration::class.java)
        return configuration as UserProfileConfiguration
    }

    /**
     * Returns the first linked profile, or null when the holder or its list is null. An empty list
     * makes the [0] access throw IndexOutOfBoundsException.
     */
    fun getLinkedUserProfile(): UserProfileConfiguration.LinkedUserProfile? {
        val linkedUserProfiles = getUserProfileConfiguration().linkedUserProfiles
        if (linkedUserProfiles != null) {
            val linkedUserProfileList = linkedUserProfiles.linkedUserProfileList
            if (linkedUserProfileList != null) {
                return linkedUserProfileList[0]
            }
        }
        return null
    }

    /**
     * Unlike getLinkedUserProfile, this does not check for a null holder or list.
     */
    fun getLinkedUserProfileList(): List<UserProfileConfiguration.LinkedUserProfile> =
        getUserProfileConfiguration().linkedUserProfiles.linkedUserProfileList

    fun isProfileLinked(): Boolean = getUserProfileConfiguration().isProfileLinked

    fun isProfileLinkingEnabled(): Boolean = getUserProfileConfiguration().isProfileLinkingEnabled

    /**
     * Both switching checks read the FI-specific configuration fresh on each call.
     */
    fun isSwitchingDisclosureEnabled(): Boolean =
        fiSpecificConfiguration.userProfile.switching.disclosure.isEnabled

    fun isSwitchingSpeedbumpEnabled(): Boolean =
        fiSpecificConfiguration.userProfile.switching.speedbump.isEnabled

    /**
     * Holds the tag used to find and show the remember-device dialog, so the click listener can
     * tell whether that dialog is already open.
     */
    companion object {
        private const val REMEMBER_DEVICE_DIALOG_TAG = "REMEMBER_DEVICE_DIALOG_TAG"
    }
}
