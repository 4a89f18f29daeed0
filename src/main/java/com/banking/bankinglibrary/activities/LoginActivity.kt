/*
 * Runs the login screen in one of two layouts, chosen by Utils.isModernLoginUiEnabled(). The
 * modern layout only hosts LoginFragment. The legacy layout also sets up a branding image, bottom
 * menu links, deposit insurance text, keyboard-driven scrolling and a fingerprint fragment.
 * onCreate inflates the layout and looks up its views once. onResume re-attaches the fragments
 * and, on the legacy path, restyles the views, reloads the branding image through Glide and
 * ImageLoadListener, and turns one-shot intent extras into dialogs. A downward fling opens
 * QuickBalanceActivity when quick balance is on, unless the scroll view's touch listener has set
 * scrollTouchIgnored.
 */
package com.banking.bankinglibrary.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentContainerView
import app.analytics.AnalyticsTracker
import meltatec.MeltaTecTracker
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.LoginFragment
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.controller.BaseBankingFragment
import com.banking.bankinglibrary.epoxylogin.BiometricUtils
import com.banking.bankinglibrary.epoxylogin.FingerprintLoginFragment
import com.banking.bankinglibrary.events.DialogConfirmationEvent
import com.banking.bankinglibrary.model.JSON.fiConfiguration.MeltaTecConfiguration
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration
import com.banking.bankinglibrary.model.JSON.fiConfiguration.UnauthorizedInstallationDetectionConfig
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.bankinglibrary.utils.LoginManager
import com.banking.bankinglibrary.utils.PlatformUtils
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.QuickBalanceHelper
import com.banking.bankinglibrary.utils.RootDetector
import com.banking.bankinglibrary.utils.ScrollVisibilityHelper
import com.banking.bankinglibrary.utils.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import androidx.core.content.ContextCompat as ColorResolver
import config.ConfigLoader
import dagger.hilt.android.AndroidEntryPoint
import app.banking.dialogs.ConfirmationDialogFragment
import app.banking.dialogs.MultiButtonConfirmationDialogFragment
import java.util.Hashtable
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import app.auth.keys.getSaveUsernameKey
import app.auth.keys.getDefaultPreferredLoginKey
import kotlin.math.abs
import logging.Logger
import app.navigation.NavigationManager
import app.navigation.NavigationRequest
import app.branding.theme.ThemeColors

/**
 * Implements UserSwitchListener so that LoginFragment can make the biometric fragment refresh
 * after the user changes.
 */
@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity(), LoginFragment.UserSwitchListener {
    /**
     * Both colours are resolved only in the legacy onCreate branch and stay 0 in modern mode. They
     * serve as the background and text colours used while branding is shown.
     */
    var whiteColor = 0
    var blackColor = 0
    lateinit var parentLayout: View

    /** The login screen's container, which holds the form and the links below it. */
    fun getLoginContainer(): View = parentLayout
    /**
     * Created in both onCreate branches; dispatchTouchEvent feeds it touches only when the quick
     * balance conditions hold.
     */
    lateinit var mGestureDetector: GestureDetector
    private lateinit var mSignupLink: Button
    private lateinit var mLocationsLink: Button
    private lateinit var mMoreLink: Button
    lateinit var mLoginMenuItemBorderLeft: View
    lateinit var mLoginMenuItemBorderRight: View
    private lateinit var mScroll: ScrollView
    private lateinit var mBrandingImage: ImageView
    /**
     * Set by the scroll view's touch listener and cleared 300 ms after a touch ends. While it is
     * true, a downward fling does not open quick balance.
     */
    var scrollTouchIgnored: Boolean = false
    private lateinit var mInsuranceText: TextView

    /**
     * Opens the quick balance screen on a downward fling unless scroll touches are being ignored.
     */
    private val gestureListener: GestureDetector.SimpleOnGestureListener =
        object : GestureDetector.SimpleOnGestureListener() {
            // Pixel thresholds for onFling. The velocity limit uses the detector's
            // pixels-per-second units.
            private val maxFlingDistance = 5000
            private val minFlingDistance = 50
            private val maxHorizontalDistance = 100
            private val minFlingVelocity = 10

            // Returning true on down lets the detector keep tracking the gesture, so that it can
            // later report onFling.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                try {
                    // Worked example: start y=100 and end y=300 with a 40 px sideways drift. The
                    // vertical travel of 200 is under 5000, the drift is under 100 and the
                    // downward travel is over 50, so only the velocity check (over 10) is left
                    // before the activity opens.
                    if (abs(e2.y - e1!!.y) > maxFlingDistance) {
                        return false
                    }

                    // Swipe down
                    if (abs(e2.x - e1.x) < maxHorizontalDistance && (e2.y - e1.y) > minFlingDistance) {
                        if (abs(velocityY) > minFlingVelocity) {
                            if (!scrollTouchIgnored) {
                                val i = Intent(
                                    applicationContext,
                                    QuickBalanceActivity::class.java
                                )
                                startActivity(i)
                            }
                        }
                    }
                } catch (e: Exception) {
                }
                return false
            }
        }

    /**
     * Moves the scroll view up while the keyboard is open, but only on a phone in portrait with
     * branding visible. When the keyboard hides, it puts the view back.
     */
    private val keyboardListener: ScrollVisibilityHelper.Listener =
        object : ScrollVisibilityHelper.Listener {
            override fun onKeyboardHidden() {
                if ((
                    !PlatformUtils.isTablet() &&
                        resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
                        isBrandingVisible()
                    )
                ) {
                    mScroll.translationY =
                        0f
                }
            }

            override fun onKeyboardShown(keyboardHeightInPx: Int) {
                if ((
                    !PlatformUtils.isTablet() &&
                        resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
                        isBrandingVisible()
                    )
                ) {
                    // Worked example: a display height of 2000 px gives 2000 × 0.5 / 2 = 500, so
                    // the scroll view moves up by 500 px.
                    val brandingImageDimension = ((Utils.getDisplayHeight() * 0.5f) / 2).toInt()
                    mScroll.translationY =
                        -brandingImageDimension.toFloat()
                }
            }
        }

    /**
     * The view hierarchy always gets the event first. When quick balance is enabled, switched on
     * and qb_enabled_id is stored, the detector's result replaces the hierarchy's as the return
     * value.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        var handledEvent = super.dispatchTouchEvent(ev)
        if ((
            QuickBalanceHelper.getInstance().isQuickBalanceEnabled() &&
                QuickBalanceHelper.getInstance().isQuickBalanceOn() &&
                Prefs.contains("qb_enabled_id")
            )
        ) {
            handledEvent = mGestureDetector.onTouchEvent(ev)
        }
        return handledEvent
    }

    /**
     * Called on every legacy resume, so each call installs a fresh listener with its own handler
     * and pending-reset flag, replacing the earlier one.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupScrollTouchListener() {
        val loginBoxLayout = findViewById<View>(R.id.login_box_layout)
        if (loginBoxLayout.visibility == View.VISIBLE) {
            // Flags touches on a scroll view that cannot scroll, so the quick balance fling is not triggered
            val handler = Handler(Looper.getMainLooper())
            val isDragging = AtomicBoolean(false)
            mScroll.setOnTouchListener { _, event: MotionEvent ->
                when (event.action) {
                    MotionEvent.ACTION_MOVE, MotionEvent.ACTION_SCROLL -> {
                        // Ignore touch if the scroll view is smaller than the login box (no scrolling)
                        if (mScroll.height < loginBoxLayout.height) {
                            if (isDragging.get()) {
                                isDragging.set(false)
                                handler.removeCallbacksAndMessages(null)
                            }
                            scrollTouchIgnored = true
                            return@setOnTouchListener false
                        }

                        // Disable the listener
                        mScroll.setOnTouchListener(null)
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Reset the flags after 300ms
                        handler.postDelayed({ this.resetScrollFlags(isDragging) }, 300)

                        // Mark that a reset is pending
                        isDragging.set(true)
                    }
                }
                false
            }
        }
    }

    /**
     * Resets scroll touch ignored and dragging flags
     *
     * @param isDragging flag that marks a pending reset
     */
    private fun resetScrollFlags(isDragging: AtomicBoolean) {
        scrollTouchIgnored = false
        isDragging.set(false)
    }

    override fun isFragmentMode(): Boolean {
        return true
    }

    /**
     * setIntent makes later reads of intent, such as handleIntentExtras on the next resume, see
     * the new extras. The timeout extra is handled only here, not in onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleTimeoutIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the legacy branch looks up mScroll, mBrandingImage, mInsuranceText and the menu
        // links. Any code that reads these lateinit fields must stay on legacy paths, because
        // reading them uninitialised throws.
        if (Utils.isModernLoginUiEnabled()) {
            setContentViewOrAppend(layoutInflater.inflate(R.layout.modern_ui_login_activity, null), true)
            parentLayout = findViewById(R.id.loginParent)
            toolbarHelper.setBackgroundTransparent(false)
            mGestureDetector =
                GestureDetector(
                    this,
                    gestureListener
                ) // Gesture detector to handle fling events
        } else {
            setContentViewOrAppend(layoutInflater.inflate(R.layout.epoxy_login_activity_layout, null), true)
            toolbarHelper.setupLoginLayout(R.string.navigation_login)
            mGestureDetector =
                GestureDetector(
                    this,
                    gestureListener
                ) // Gesture detector to handle fling events
            parentLayout = findViewById(R.id.loginParent)
            whiteColor = ColorResolver.getColor(this, R.color.white)
            blackColor = ColorResolver.getColor(this, R.color.black)
            mScroll = findViewById(R.id.scroll)
            mBrandingImage = findViewById(R.id.imageBrandLogin)
            mInsuranceText = findViewById(R.id.deposit_insurance_systems_textview)
            toolbarHelper.setBackgroundTransparent(false)

            // handle keyboard show and hide events for the parent layout
            ScrollVisibilityHelper(parentLayout).attach(keyboardListener)

            // Prefs flag to notify the user only once if the default keyboard is not selected
            // and a third party imported keyboard is selected.
            Prefs.putBoolean(
                "NOTIFY_USER_ON_CUSTOM_KEYBOARD",
                true
            )

            initMenuLinks()
        }
        // Runs in both layouts on each create, so every activity instance starts the tracker with
        // a new random session id.
        initMeltaTec()

        // Sends an analytics event when the installing package is not on the allowed list.
        checkInstaller(applicationContext)
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onResume() {
        super.onResume()
        // Re-adds or re-commits the login fragments on every resume, in both layouts.
        ensureLoginFragments()

        if (Utils.isModernLoginUiEnabled()) {
            parentLayout.setBackgroundColor(ThemeColors.getBackgroundColor())
        } else {
            toolbarHelper.setupLoginLayout(R.string.navigation_login)

            val loginBoxLayout = findViewById<View>(R.id.login_box_layout)
            loginBoxLayout.visibility = View.VISIBLE
            loginBoxLayout.setBackgroundColor(whiteColor)

            val switchButton =
                findViewById<ImageButton>(R.id.switch_user)
            // The switch-user button shows only when both save-username preferences (looked up
            // with the true and false keys) are set. findViewById can return null here, so each
            // branch checks for it.
            if (Prefs.getBoolean(
                    getSaveUsernameKey(true)
                ) &&
                Prefs.getBoolean(getSaveUsernameKey(false))
            ) {
                if (switchButton != null) {
                    switchButton.visibility = View.VISIBLE
                }
            } else {
                if (switchButton != null) {
                    switchButton.visibility = View.GONE
                }
            }

            // Runs before the scroll listener and intent extras. The Glide load finishes later, so
            // ImageLoadListener can change the colours after updateInsuranceText has set them.
            refreshBranding()

            setupScrollTouchListener()
            handleIntentExtras()

            // The Locations link is shown only when maps can be opened, and its label and content
            // description both come from the navigation label for the static LOCATIONS id.
            if (Utils.canOpenMaps()) {
                mLocationsLink.visibility = View.VISIBLE
                val loc = StaticNavigationItem.LOCATIONS
                mLocationsLink.text = Utils.getNavigationLabel(loc.id)
                mLocationsLink.contentDescription = Utils.getNavigationLabel(loc.id)
            } else {
                mLocationsLink.visibility = View.GONE
            }

            mSignupLink.text = Utils.getNavigationLabel("SignUp")
            mSignupLink.contentDescription = Utils.getNavigationLabel("SignUp")
        }

        // Runs in both layouts on every resume, so a rooted device gets the error screen again
        // each time the activity returns.
        checkRootedDevice()
        updateMeltaTec()
        AnalyticsTracker.logPageTitle(IfsAppState.LOGIN)

        notifyUserOnKeyboardChange()
    }

    /**
     * Shows the keyboard warning once per setting of the flag: the legacy onCreate stores true,
     * and this method stores false after showing the dialog. Modern mode never sets the flag, so
     * the dialog appears there only if a stored true value is still present.
     */
    private fun notifyUserOnKeyboardChange() {
        if (Prefs.getBoolean(
                "NOTIFY_USER_ON_CUSTOM_KEYBOARD"
            ) &&
            !isDefaultKeyboard &&
            !BiometricUtils.isCustomKeyboardAllowed(applicationContext)
        ) {
            MultiButtonConfirmationDialogFragment.Builder(Utils.getStringForId(R.string.AlertMessage_Use_Default_Keyboard))
                .setTitle(Utils.getStringForId(R.string.AlertTitle_Warning))
                .setPositiveButton(Utils.getStringForId(R.string.dialog_fragment_positive_button), null)
                .build()
                .showDialog(supportFragmentManager, LoginFragment::class.java.simpleName)

            Prefs.putBoolean(
                "NOTIFY_USER_ON_CUSTOM_KEYBOARD",
                false
            )
        }
    }

    /**
     * Migrates the preferred login mode first, then starts the image load and restyles the links
     * and the insurance text.
     */
    private fun refreshBranding() {
        // login_to_display (the login mode an enrolment chose) is copied into the preferred-login key once and
        // then removed, so it is not applied again on the next resume.
        if (Prefs.contains("login_to_display")) {
            Prefs.putString(
                getDefaultPreferredLoginKey(),
                Prefs.getString("login_to_display")
            )
            Prefs.remove("login_to_display")
        }

        updateBrandingImage(brandingImageUrl)
        applyLinkStyles()
        updateInsuranceText()
    }

    /**
     * Read from Prefs on each access, so a URL stored elsewhere takes effect on the next resume.
     */
    private val brandingImageUrl: String
        get() = Prefs.getStringOrDefault(
            "KEY_LOGIN_IMAGE_CURRENT_URL",
            ""
        )

    /**
     * Calls onResume directly on the fragment in the biometric container so it refreshes for the
     * new user. Nothing happens when that container holds no fragment.
     */
    override fun onUserSwitched() {
        supportFragmentManager.findFragmentById(R.id.biometric_fragment_container)?.onResume()
    }

    /* Listeners for views in the login screen. */
    private inner class MoreClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val i = Intent(applicationContext, MoreOptionsActivity::class.java)
            startActivity(i)
        }
    }

    /**
     * Opens RegistrationActivity; attached only when the login page configuration has a
     * registration link.
     */
    private inner class SignUpClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val i =
                Intent(applicationContext, RegistrationActivity::class.java)
            startActivity(i)
        }
    }

    /**
     * Uses the navigation item for LOCATIONS. If navigation lacks one, it builds a standard Item
     * from the static id. It then navigates with the current route as feature id and with a speed
     * bump when the item has one.
     */
    private inner class LocationsClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val item = StaticNavigationItem.LOCATIONS

            var navigationItem = NavigationManager.findItemById(item.id)
            if (navigationItem == null) {
                Logger.info("Location is not part of navigation and so creating a new item with available info")
                navigationItem =
                    Item(
                        null,
                        null,
                        item.id,
                        item.id,
                        null,
                        null,
                        Item.Type.STANDARD
                    )
            }
            val request: NavigationRequest =
                NavigationRequest.Builder(
                    this@LoginActivity
                )
                    .setTargetItem(navigationItem)
                    .setFeatureId(Utils.getCurrentRoute())
                    .setShouldShowSpeedBump(
                        NavigationManager.hasSpeedBump(
                            navigationItem
                        )
                    )
                    .build()
            NavigationManager.navigate(request)
        }
    }

    /**
     * Reads the menu link and border fields, so it may run only after initMenuLinks, which is
     * called on the legacy onCreate path.
     */
    fun applyLinkStyles() {
        mSignupLink.setBackgroundColor(ThemeColors.getLinkBackgroundColor())
        mSignupLink.backgroundTintList = ColorConfig.getSecondaryColors()
        mMoreLink.setBackgroundColor(ThemeColors.getLinkBackgroundColor())
        mMoreLink.backgroundTintList = ColorConfig.getSecondaryColors()
        mLocationsLink.setBackgroundColor(ThemeColors.getLinkBackgroundColor())
        mLocationsLink.backgroundTintList = ColorConfig.getSecondaryColors()
        mLoginMenuItemBorderRight.setBackgroundColor(ThemeColors.getBorderColor())
        mLoginMenuItemBorderLeft.setBackgroundColor(ThemeColors.getBorderColor())
    }

    /**
     * Shows the deposit insurance text when it is available.
     */
    private fun updateInsuranceText() {
        // When the display text is empty nothing changes, so any text shown earlier stays as it
        // was.
        val info = LoginManager.getDepositInsuranceInfo()
        if (info.isDisplayTextEmpty().not()) {
            mInsuranceText.text = info.displayText
            mInsuranceText.contentDescription = info.accessibilityText
            mInsuranceText.visibility = View.VISIBLE
            // Black text goes on the white background that showBranding sets, white text
            // otherwise. A later hideBranding call replaces either colour with the theme text
            // colour.
            if (isBrandingVisible()) {
                mInsuranceText.setTextColor(blackColor)
            } else {
                mInsuranceText.setTextColor(whiteColor)
            }
        }
    }

    /**
     * Hides the login and shows an error screen when running on a rooted device
     */
    private fun checkRootedDevice() {
        // Both the config switch and the root check must be true before the login is hidden.
        if (Utils.isJailbreakDetectionEnabled() && RootDetector.isDeviceRooted()) {
            Logger.info("Displaying error message for rooted device.")
            hideLoginContainer()
            showRootedDeviceError()
        }
    }

    /**
     * Reads mBrandingImage, so it is valid only in the legacy layout.
     */
    fun isBrandingVisible(): Boolean {
        return mBrandingImage.visibility == View.VISIBLE
    }

    /**
     * Removes the branding image and reflows the layout without it. In landscape it clears a
     * constraint of switch_user through a ConstraintSet cloned from loginParent. In portrait, when
     * the button is visible, it pins the button to the parent's top, start and end and gives the
     * scroll view fixed margins.
     */
    fun hideBranding() {
        mBrandingImage.visibility = View.GONE

        val userIconView =
            findViewById<ImageButton>(R.id.switch_user)
        if (userIconView != null) {
            if (Utils.isLandscape()) {
                val constraintSet = ConstraintSet()
                val view = (
                    findViewById<View>(R.id.loginParent) as ConstraintLayout
                    )
                constraintSet.clone(view)
                constraintSet.clear(
                    R.id.switch_user,
                    7
                )
                constraintSet.applyTo(view)
            } else {
                if (userIconView.visibility == View.VISIBLE) {
                    val userIconViewLayoutParams =
                        userIconView.layoutParams as ConstraintLayout.LayoutParams
                    userIconViewLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    userIconViewLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    userIconViewLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

                    // The + 0.5f rounds dp to the nearest pixel. Example: density 2.0 gives 16 × 2
                    // + 0.5 = 32.5, which becomes 32 px for the sides, and 100 × 2 + 0.5 = 200.5,
                    // which becomes 200 px for the top.
                    val scale = resources.displayMetrics.density
                    val leftRightMargin =
                        (16 * scale + 0.5f).toInt()
                    val topMargin =
                        (100 * scale + 0.5f).toInt()

                    val scrollViewLayoutParams =
                        findViewById<ScrollView>(R.id.scroll)
                            .layoutParams as ConstraintLayout.LayoutParams
                    scrollViewLayoutParams.setMargins(
                        leftRightMargin,
                        topMargin,
                        leftRightMargin,
                        0
                    )
                }
            }
        }
        // The theme background replaces the white background that showBranding uses, and the
        // insurance text takes the matching theme colour.
        val parentColor =
            ThemeColors.getBackgroundColor()
        parentLayout.setBackgroundColor(parentColor)
        mInsuranceText.setTextColor(ThemeColors.getTextColor())
    }

    /**
     * Sets only visibility and colours. The constraints and margins changed by hideBranding are
     * not restored.
     */
    fun showBranding() {
        mBrandingImage.visibility = View.VISIBLE
        parentLayout.setBackgroundColor(whiteColor)
        mInsuranceText.setTextColor(blackColor)
    }

    private fun ensureLoginFragments() {
        val fragments = supportFragmentManager.fragments

        // The modern UI needs only LoginFragment; the legacy UI also needs
        // FingerprintLoginFragment. Below that count new instances are added, otherwise the
        // existing ones are passed to commitFragment again with their containers.
        val requiredFragmentCount = if (Utils.isModernLoginUiEnabled()) 1 else 2
        // fragments.size counts every fragment the manager holds, not only the login fragments.
        if (fragments.size < requiredFragmentCount) {
            commitFragment(LoginFragment(), R.id.loginFragment_container_view, false, null)
            if (!Utils.isModernLoginUiEnabled()) {
                commitFragment(
                    FingerprintLoginFragment(),
                    R.id.biometric_fragment_container, false, null
                )
            }
        } else {
            // Existing instances are committed again into their own containers instead of being
            // replaced by new fragments.
            for (f in supportFragmentManager.fragments) {
                if (f is LoginFragment) {
                    commitFragment(
                        f as BaseBankingFragment,
                        R.id.loginFragment_container_view, false, null
                    )
                } else if (!Utils.isModernLoginUiEnabled() && (f is FingerprintLoginFragment)) {
                    commitFragment(
                        f as BaseBankingFragment,
                        R.id.biometric_fragment_container, false, null
                    )
                }
            }
        }
    }

    /**
     * Each layout hides its own container: the fragment container in modern mode, the login box in
     * legacy mode.
     */
    fun hideLoginContainer() {
        if (Utils.isModernLoginUiEnabled()) {
            val loginViewContainer =
                findViewById<FragmentContainerView>(R.id.loginFragment_container_view)
            loginViewContainer.visibility = View.GONE
        } else {
            val loginBoxLayout = findViewById<View>(R.id.login_box_layout)
            loginBoxLayout.visibility = View.GONE
        }
    }

    /**
     * Keeps the layout's own error text when the configured warning is null or empty.
     */
    private fun showRootedDeviceError() {
        val rootedDeviceErrorScreen = findViewById<View>(R.id.rooted_device_error_screen)
        rootedDeviceErrorScreen.visibility = View.VISIBLE

        val rootedDeviceErrorText = findViewById<TextView>(R.id.rooted_device_error_text)

        val compromisedDeviceMessage = Utils.getCompromisedDeviceWarning()
        val message = compromisedDeviceMessage?.string
        if (!TextUtils.isEmpty(message)) {
            rootedDeviceErrorText.text = message
        }
    }

    /**
     * Initializes the bottom menu. This handles the hide/show of features based on config.
     */
    private fun initMenuLinks() {
        // The sign-up link is looked up on the activity, while More and Locations are looked up
        // inside the menu view.
        val menu: View = findViewById(R.id.login_menu)

        mSignupLink = findViewById(R.id.sign_up_link)
        mMoreLink = menu.findViewById(R.id.more_link)
        mMoreLink.text = Utils.getStringForId(R.string.navigation_more)
        mLocationsLink = menu.findViewById(R.id.locations_link)

        mMoreLink.setOnClickListener(
            MoreClickListener()
        )
        mLocationsLink.setOnClickListener(
            LocationsClickListener()
        )

        mLoginMenuItemBorderRight = findViewById(R.id.login_menu_item_border_right)
        mLoginMenuItemBorderLeft = findViewById(R.id.login_menu_item_border_left)

        // Show more only if there is at least one navigation item with the "More" feature id.
        if (NavigationManager.getNavigationItems()
                .stream()
                .anyMatch { item: Item -> "More" == item.featureId }
        ) {
            mMoreLink.visibility = View.VISIBLE
            mMoreLink.setOnClickListener(
                MoreClickListener()
            )
        } else {
            mMoreLink.visibility = View.GONE
        }

        // Show signup only if the configuration has a registration link
        val loginPageConfig = ConfigLoader.loadConfig(LoginPageConfiguration::class.java)
        // Sign-up is shown only when the configuration loads and its registration link is
        // non-null.
        if (loginPageConfig != null && loginPageConfig.getRegistrationData().link != null) {
            mSignupLink.visibility = View.VISIBLE
            mSignupLink.setOnClickListener(
                SignUpClickListener()
            )
        } else {
            mSignupLink.visibility = View.GONE
        }
    }

    /**
     * Each extra is removed before its dialog is built, so a later resume with the same intent
     * does not show it again. Each branch also stores FORCE_LOGOUT as false.
     */
    private fun handleIntentExtras() {
        val intent = intent

        if (intent != null && intent.getBooleanExtra("too_many_attempts", false)) {
            intent.removeExtra("too_many_attempts")
            // If the configured error label is missing or empty, the message falls back to
            // lockedUserMessage.
            var message: String? = Utils.getErrorMessageLabel(
                Utils.getStringForId(R.string.multiple_invalid_login_attempts)
            )?.string ?: ""
            if (TextUtils.isEmpty(message)) {
                message = lockedUserMessage
            }

            val positiveActionLabel = Utils.getStringForId(R.string.unlock_login_label)
            // message cannot be null here: the label lookup falls back to an empty string, and
            // lockedUserMessage is a non-null String.
            showAlertDialog(
                message!!,
                positiveActionLabel,
                0
            )
            Prefs.putBoolean("FORCE_LOGOUT", false)
        }

        if ((intent != null) && intent.getBooleanExtra("service_stopped", false)) {
            intent.removeExtra("service_stopped")
            MultiButtonConfirmationDialogFragment.Builder(Utils.getStringForId(R.string.AlertMessage_Service_Stopped))
                .setTitle(Utils.getStringForId(R.string.AlertTitle_Sorry))
                .setPositiveButton(Utils.getStringForId(R.string.dialog_fragment_positive_button), null)
                .build()
                .showDialog(supportFragmentManager, LoginFragment::class.java.simpleName)
            Prefs.putBoolean("FORCE_LOGOUT", false)
        }

        if ((intent != null) && intent.getBooleanExtra("user_on_hold", false)) {
            intent.removeExtra("user_on_hold")
            MultiButtonConfirmationDialogFragment.Builder(Utils.getStringForId(R.string.ER25108))
                .setTitle(Utils.getStringForId(R.string.AlertTitle_Sorry))
                .setPositiveButton(Utils.getStringForId(R.string.dialog_fragment_positive_button), null)
                .build()
                .showDialog(supportFragmentManager, LoginFragment::class.java.simpleName)
            Prefs.putBoolean("FORCE_LOGOUT", false)
        }
    }

    /**
     * Picks one of four messages from two flags. Recovery on with contact info gives the
     * unlock-and-contact text; recovery on without contact info gives unlock only; recovery off
     * with contact info gives contact only; recovery off without it gives the generic text.
     */
    private val lockedUserMessage: String
        get() {
            var resourceId: Int
            resourceId = if (Utils.isCredentialRecoveryEnabled()) {
                if (Utils.hasContactInfo()) {
                    R.string.locked_user_alert_message_with_unlock_and_fi_contact_info
                } else {
                    R.string.locked_user_alert_message_with_unlock_option_only
                }
            } else {
                if (Utils.hasContactInfo()) {
                    R.string.locked_user_alert_message_with_fi_contact_info_only
                } else {
                    R.string.locked_user_alert_message_generic
                }
            }
            return Utils.getStringForId(resourceId)
        }

    /**
     * With credential recovery enabled, the dialog shows positiveActionLabel wired to
     * DialogConfirmationEvent(positiveAction), plus a close button. Otherwise it shows a single
     * standard positive button and ignores both arguments.
     */
    private fun showAlertDialog(message: String, positiveActionLabel: String, positiveAction: Int) {
        val dialog: MultiButtonConfirmationDialogFragment
        if (Utils.isCredentialRecoveryEnabled()) {
            dialog = MultiButtonConfirmationDialogFragment.Builder(message)
                .setTitle(Utils.getStringForId(R.string.AlertTitle_Sorry))
                .setPositiveButton(positiveActionLabel, DialogConfirmationEvent(positiveAction))
                .setNegativeButton(Utils.getStringForId(R.string.close), null)
                .build()
        } else {
            dialog = MultiButtonConfirmationDialogFragment.Builder(message)
                .setTitle(Utils.getStringForId(R.string.AlertTitle_Sorry))
                .setPositiveButton(Utils.getStringForId(R.string.dialog_fragment_positive_button), null)
                .build()
        }
        dialog.showDialog(supportFragmentManager, LoginFragment::class.java.simpleName)
    }

    /**
     * Starts the tracker only when it is enabled and both wupURL and vendorId are present. Each
     * call passes a new random UUID.
     */
    fun initMeltaTec() {
        if (Utils.isMeltaTecEnabled()) {
            val config = ConfigLoader.loadConfig(MeltaTecConfiguration::class.java)
            val customerId = config.vendorId
            val url = config.wupURL
            if (url != null && customerId != null) {
                val application = application
                MeltaTecTracker.start(url, customerId, application, UUID.randomUUID().toString(), this)
            }
        }
    }

    /**
     * Runs on every resume, so changes to the enabled flag apply without recreating the activity.
     * Starting the tracker happens only in initMeltaTec.
     */
    private fun updateMeltaTec() {
        if (Utils.isMeltaTecEnabled()) {
            MeltaTecTracker.enable()
        } else {
            MeltaTecTracker.disable()
        }
    }

    /**
     * Removing the extra stops the dialog from showing again for this intent. postAtFrontOfQueue
     * runs the dialog ahead of other messages already queued on the main thread.
     */
    private fun handleTimeoutIntent(timeoutRequestedIntent: Intent?) {
        // Displaying the session timeout alert
        if ((
            timeoutRequestedIntent != null &&
                timeoutRequestedIntent.getBooleanExtra("timeout", false)
            )
        ) {
            timeoutRequestedIntent.removeExtra("timeout")
            val mHandler = Handler(Looper.getMainLooper())
            mHandler.postAtFrontOfQueue { showSessionTimeoutDialog() }
        }
    }

    /**
     * Checks if app is installed from allowed installers
     *
     * @param context The app context
     *
     * @return False if installed from an allowed installer, otherwise true
     */
    @Suppress("DEPRECATION")
    fun checkInstaller(context: Context): Boolean {
        val config = ConfigLoader.loadConfig(UnauthorizedInstallationDetectionConfig::class.java)
        val installerPackageList = config.allowedInstallers

        // Starts out as rejected. So when detection is disabled or no allowed list exists, the
        // method returns true without any analytics, and an exception while checking also returns
        // true.
        var isRejectedInstallationPackage = true
        if (config.enabled && installerPackageList != null) {
            val packageManager = context.packageManager
            try {
                // API 30 and later read the installer from getInstallSourceInfo; older versions
                // use the deprecated getInstallerPackageName.
                val installingPackageName: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    packageManager.getInstallSourceInfo(context.packageName).installingPackageName
                } else {
                    packageManager.getInstallerPackageName(context.packageName)
                }

                for (installer in installerPackageList) {
                    // Matches by substring. For example, the installer "a.b.store" matches the
                    // allowed entry "store". A null or empty installer name never matches.
                    if ((
                        !TextUtils.isEmpty(installingPackageName) &&
                            installingPackageName!!.contains(installer)
                        )
                    ) {
                        isRejectedInstallationPackage = false
                        break
                    }
                }

                // Send parameters to analytics if package is unauthorized
                if (isRejectedInstallationPackage) {
                    val metric: Hashtable<String, Any> = Hashtable()
                    // The key is the string form of the whole allowed list, such as "[a, b]", and
                    // the value is the installer name, or empty when the name is null.
                    metric[installerPackageList.toString()] = installingPackageName ?: ""
                    AnalyticsTracker.logAppEventWithParams(
                        IfsAppEvent.TRACK_INSTALLER_INFO,
                        metric
                    )
                }
            } catch (e: Exception) {
                Logger.error(e, "Exception while identifying the installer of the app.")
            }
        }

        return isRejectedInstallationPackage
    }

    /**
     * Shows the session timeout dialog
     */
    private fun showSessionTimeoutDialog() {
        val alertTitle = getString(R.string.AlertTitle_InActivity)
        val message = getString(R.string.AlertMessage_InActivity)
        val dialog = ConfirmationDialogFragment.newInstanceWithIcon(
            alertTitle,
            0,
            message,
            null
        )
        // The dialog cannot be dismissed by back or an outside tap, so the user must use its
        // button.
        dialog.isCancelable = false
        dialog.show(
            supportFragmentManager,
            LoginActivity::class.java.name
        )
    }

    /**
     * The load is asynchronous. ImageLoadListener later calls showBranding or hideBranding
     * depending on the outcome. mBrandingImage exists only in the legacy layout.
     */
    private fun updateBrandingImage(imageUrl: String) {
        Logger.info("updateBrandingImage url = %s", imageUrl)
        val requestBuilder: RequestBuilder<Drawable> =
            Glide.with(this)
                .load(imageUrl)
                .listener(ImageLoadListener(imageUrl, this))

        requestBuilder.into(mBrandingImage)
    }

    /**
     * We need to check if the user has selected default keyboard or not
     *
     */
    private val isDefaultKeyboard: Boolean
        get() {
            // Looks for the enabled input method whose id equals the system default. It returns
            // false only when that method's app lacks FLAG_SYSTEM. If no enabled method matches
            // the default, the result is true.
            val im = applicationContext
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val defaultKey = Settings.Secure.getString(
                applicationContext.contentResolver,
                Settings.Secure.DEFAULT_INPUT_METHOD
            )
            for (info in im.enabledInputMethodList) {
                if (info.id == defaultKey) {
                    val keyboardApp = info.serviceInfo.applicationInfo
                    if ((keyboardApp.flags and ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                        return false
                    }
                }
            }
            return true
        }

    companion object
}
