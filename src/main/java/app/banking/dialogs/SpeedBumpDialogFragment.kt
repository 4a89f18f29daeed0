/*
 * Shows a non-cancelable alert holding the speed-bump text of a pending NavigationRequest, and
 * resolves that request one of two ways. Both buttons feed the same buttonListener into
 * handleButtonClick, which picks a path by the `which` code. One path may finish a deep-link or
 * push landing activity, or else update the bottom nav and route, and then hands the request to
 * NavigationManager. The other path clears shouldShowSpeedBump, hands the request over with a
 * refresh, and finishes the activity if the request asks for that. The request lives only in
 * memory and is set through newInstance.
 */
package app.banking.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.navigation.NavigationManager
import app.navigation.NavigationRequest
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.PushNotificationLandingActivity
import com.banking.bankinglibrary.pushcampaign.ui.DeepLinkActivity
import com.banking.bankinglibrary.utils.Utils

class SpeedBumpDialogFragment() : DialogFragment() {
    /**
     * Set only by the one-argument constructor. The no-argument constructor, which the system uses
     * on re-creation, leaves it unset, and reading it then throws.
     */
    private lateinit var navigationInfo: NavigationRequest

    constructor(navigationInfo: NavigationRequest) : this() {
        this.navigationInfo = navigationInfo
    }

    companion object {
        fun newInstance(targetNavigation: NavigationRequest): SpeedBumpDialogFragment {
            return SpeedBumpDialogFragment(targetNavigation)
        }

        /**
         * This and invokeNegativeListener both just call the listener they are given. The button's
         * identity therefore travels only in `which`.
         */
        private fun invokePositiveListener(
            listener: (DialogInterface, Int) -> Unit,
            dialog: DialogInterface,
            which: Int
        ) {
            listener(dialog, which)
        }

        private fun invokeNegativeListener(
            listener: (DialogInterface, Int) -> Unit,
            dialog: DialogInterface,
            which: Int
        ) {
            listener(dialog, which)
        }

        private fun handleButtonClick(
            fragment: SpeedBumpDialogFragment,
            dialog: DialogInterface,
            which: Int,
        ) {
            // Any other `which` value, such as the neutral button, does nothing and leaves the
            // dialog open.
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> fragment.confirmNavigation(dialog)
                DialogInterface.BUTTON_POSITIVE -> fragment.dismissWithoutProceeding(dialog)
            }
        }
    }

    /**
     * An anonymous function is used so that `this` is the fragment, which handleButtonClick needs
     * in order to reach the private navigation methods.
     */
    private val buttonListener: (DialogInterface, Int) -> Unit = fun(dialog, which) {
        handleButtonClick(this, dialog, which)
    }

    private fun buildDialog(activity: Activity): AlertDialog {
        // When targetItem is null, the message is null and the alert shows only its buttons.
        val speedBumpText = navigationInfo.targetItem?.speedBumpText
        // This blocks back-press and outside-touch dismissal at the fragment level. The builder's
        // own setCancelable(false) does the same for the dialog, so the only way to close it is a
        // button.
        setCancelable(false)
        return AlertDialog.Builder(activity)
            .setMessage(speedBumpText)
            .setPositiveButton(R.string.Speed_Bump_AlertButton_OK) { dialog, which ->
                invokePositiveListener(buttonListener, dialog, which)
            }
            .setNegativeButton(R.string.Speed_Bump_AlertButton_Cancel) { dialog, which ->
                invokeNegativeListener(buttonListener, dialog, which)
            }
            .setCancelable(false)
            .create()
    }

    private fun confirmNavigation(dialog: DialogInterface) {
        dialog.dismiss()
        // Finishing happens here only when the flag is set and the host is one of the two landing
        // activity types. Any other host keeps running and gets the bottom-nav update instead.
        if (navigationInfo.shouldFinishCurrentActivity &&
            (navigationInfo.currentActivity is DeepLinkActivity ||
                    navigationInfo.currentActivity is PushNotificationLandingActivity)
        ) {
            navigationInfo.currentActivity.finish()
        } else {
            (navigationInfo.currentBottomNavId)?.let {
                val bottomMenuId: Int = it
                navigationInfo.currentActivity.updateBottomNav(bottomMenuId)
                Utils.setCurrentRoute(navigationInfo.currentFeatureId)
            }
            if (navigationInfo.isMoreMenu) {
                Utils.setCurrentLabel(null)
            }
        }
        // Runs on both branches, including after the activity has been finished.
        NavigationManager.setNavigationInfo(navigationInfo)
    }

    private fun dismissWithoutProceeding(dialog: DialogInterface) {
        dialog.dismiss()
        // The request is marked so it no longer calls for the speed bump before it goes back to
        // NavigationManager.
        navigationInfo.shouldShowSpeedBump = false
        NavigationManager.setNavigationInfoAndRefresh(navigationInfo)
        // Unlike confirmNavigation, this finishes the activity whatever its type.
        if (navigationInfo.shouldFinishCurrentActivity) {
            navigationInfo.currentActivity.finish()
        }
    }

    /**
     * A dialog the system re-creates (after a rotation or a process restore) has lost its request,
     * so it closes and the screen beneath stays in use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When there is no host activity, the fragment dismisses itself and returns the default
        // dialog, so navigationInfo is never read.
        val context = activity ?: run {
            dismiss()
            return super.onCreateDialog(savedInstanceState)
        }
        return buildDialog(context)
    }
}
