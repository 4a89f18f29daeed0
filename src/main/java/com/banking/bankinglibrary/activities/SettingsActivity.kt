/*
 * Shows the profile/settings screen and handles Google Play Services errors reported back through
 * an activity result. onCreate picks a layout by login state and registers a result launcher whose
 * callback passes each result to the companion's handleActivityResult. Only result code 1001
 * reaches handlePlayServicesError, which reads an error code from the result intent. It shows
 * either Google's resolution dialog or a non-cancellable confirmation dialog. Cancelling Google's
 * dialog goes DialogCancelListener → handleDialogCancel → onResolutionDismissed, which does
 * nothing. A weak self-reference is set in onCreate and cleared in onDestroy.
 */
package com.banking.bankinglibrary.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.Utils
import com.google.android.gms.common.GoogleApiAvailability
import dagger.hilt.android.AndroidEntryPoint
import app.banking.dialogs.ConfirmationDialogFragment
import app.navigation.NavigationManager
import app.session.SessionState
import java.lang.ref.WeakReference

@AndroidEntryPoint
class SettingsActivity : Hilt_SettingsActivity() {
    /**
     * onCreate assigns this and onDestroy clears it with !!, so that clearing depends on onCreate
     * having run first.
     */
    private var activityRef: WeakReference<SettingsActivity>? = null
    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * When the session has TIN enabled, the BMA_MY_PROFILE item is used instead of MY_PROFILE.
     */
    override fun getCurrentNavigationItem(): StaticNavigationItem? =
        if (SessionState.getInstance().isTinEnabled) StaticNavigationItem.BMA_MY_PROFILE else StaticNavigationItem.MY_PROFILE

    override fun getTitleText(): String? {
            // Title lookup runs in this order. A non-null label from the navigation item with the
            // static item's id wins. If that item is absent or its label is null, the static
            // item's label resource is used. With no static item, the initial empty string is
            // returned.
            val staticItem: StaticNavigationItem? = this.getCurrentNavigationItem()
            var titleResource: String? = ""

            if (staticItem != null) {
                val navItem: Item? =
                    NavigationManager.findItemById(staticItem.id)

                if (navItem != null) {
                    titleResource = navItem.fetchLabel()

                    if (titleResource != null) {
                        return titleResource
                    }
                }

                titleResource = Utils.getResourceString(staticItem.labelResourceId)
            }

            return titleResource
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this extra is true, isMainActivity is false below and the up arrow is hidden.
        this.loggingOut =
            this.getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)

        val isMainActivity = !this.loggingOut
        actionBar.setHomeAsUpEnabled(isMainActivity)

        val settingsRes: Int

        // Logged-in sessions get settings_activity_login. Both layouts must contain
        // R.id.fragment_settings.
        if (SessionState.getInstance().isLoggedIn) settingsRes =
            R.layout.settings_activity_login
        else settingsRes = R.layout.settings_activity

        this.setupDynamicContent(settingsRes, intArrayOf(R.id.fragment_settings))
        this.activityRef = WeakReference<SettingsActivity>(this)
        // Registering here in onCreate keeps registerForActivityResult ahead of the STARTED state,
        // which the AndroidX result API requires.
        this.registerResultLauncher()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Returning true after super keeps the options menu displayed.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        this.activityRef!!.clear()
    }

    fun onResolutionDismissed() {
        // Nothing to do when the Google Play resolution dialog is cancelled.
    }

    fun registerResultLauncher() {
        // Every result is handed to handleActivityResult, which forwards it only when its result
        // code is 1001.
        this.activityResultLauncher =
            this.registerForActivityResult<Intent, ActivityResult>(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                handleActivityResult(
                    this,
                    result
                )
            }
    }

    fun handlePlayServicesError(result: ActivityResult) {
        // The code is checked again here, so direct calls with any other code also do nothing.
        if (result.resultCode == 1001) {
            val result_intent = result.data

            if (result_intent != null && result_intent.hasExtra("GOOGLE_PLAY_ERROR_CODE_KEY")) {
                // -1 serves both as the default for a missing extra and as the value that skips
                // all dialogs.
                val errorCode: Int = result_intent.getIntExtra("GOOGLE_PLAY_ERROR_CODE_KEY", -1)
                if (-1 != errorCode) {
                    val googleApi = GoogleApiAvailability.getInstance()

                    // A user-resolvable code shows Google's dialog with request code 1001 and a
                    // cancel listener. Any other code shows the device-not-supported confirmation,
                    // tagged with this class's name.
                    if (googleApi.isUserResolvableError(errorCode)) {
                        val errorDialog = googleApi.getErrorDialog(
                            this,
                            errorCode,
                            1001,
                            DialogCancelListener(this)
                        )
                        errorDialog!!.show()
                    } else {
                        val errorDialog = ConfirmationDialogFragment.newInstance(
                            Utils.getResourceString(R.string.error_dialog_title),
                            Utils.getResourceString(R.string.notification_device_not_supported),
                            null
                        )
                        errorDialog.setCancelable(false)
                        val manager = this.getSupportFragmentManager()
                        errorDialog.show(manager, SettingsActivity::class.java.getName())
                    }
                }
            }
        }
    }

    /**
     * Wraps the activity so that cancelling the Google dialog reaches handleDialogCancel. A null
     * activity makes onCancel a no-op.
     */
    class DialogCancelListener(private val activity: SettingsActivity?) :
        DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface) {
            if (this.activity != null) {
                SettingsActivity.handleDialogCancel(this.activity)
            }
        }
    }

    companion object {
        /**
         * These companion entry points are reached from the launcher callback and from
         * DialogCancelListener.
         */
        @JvmStatic
        fun handleDialogCancel(activity: SettingsActivity) {
            // onResolutionDismissed has an empty body, so cancelling the resolution dialog changes
            // nothing.
            activity.onResolutionDismissed()
        }

        @JvmStatic
        fun handleActivityResult(activity: SettingsActivity, result: ActivityResult) {
            if (result.resultCode == 1001) {
                activity.handlePlayServicesError(result)
            }
        }
    }
}
