/*
 * Hosts the fragment built by ZelleLauncher inside the app's navigation shell. onCreate lays out
 * one fragment container and sets the title. The ZelleFragment callback later delivers a token
 * through onTokenReceived. launchFiservZelle then builds a PowerConfig from the configured values
 * plus that token and swaps the launcher's fragment into the container. Errors from the callback,
 * from network status or from the launch all go through the shared ErrorStatusFactory into an
 * ErrorDialogFragment, whose BACK or DISMISS action closes the activity.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.ZelleFragment
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus.Action
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusFactory
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer
import com.banking.bankinglibrary.model.JSON.userConfiguration.FiservZelleConfiguration
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import config.ConfigProvider
import logging.Logger
import app.navigation.NavigationManager
import app.session.SessionState
import zelle.ZelleLauncher
import zelleconfig.PowerConfig

class FiservZelleActivity : IFSActivityController(), ZelleFragment.ZelleCallback {
    /**
     * This is resolved when the activity is constructed: the factory's one instance.
     */
    private val errorHandler : ErrorStatusFactory = ErrorStatusFactory.get(ErrorStatusFactory::class.java)

    override fun onError(errorDataContainer: ErrorDataContainer?) {
        var errorStatus = errorHandler.handleError(errorDataContainer)
        showErrorStatus(errorStatus)
    }

    /**
     * A status error carries only a request type. The matching ErrorDataContainer is looked up in
     * SessionState by that type before it is mapped. The status name is logged, or null when
     * status is null.
     */
    override fun onStatusError(status: NetworkEventListener.Status?, requestType: Int) {
        Logger.instance.log(status?.name)
        var errorDataContainer = SessionState.getInstance().getErrorContainer(requestType)
        var errorStatus = errorHandler.handleError(errorDataContainer)
        showErrorStatus(errorStatus)
    }

    /**
     * Each call shows a new dialog tagged with the dialog class's simple name, and the dialog's
     * action is routed to the companion's onErrorAction.
     */
    override fun showErrorStatus(error: ErrorStatus) {
        ErrorDialogFragment.newInstance(
            error
        ) { action: Action ->
            onErrorAction(
                this,
                action
            )
        }.show(
            supportFragmentManager,
            ErrorDialogFragment::class.java.simpleName
        )
    }

    override fun getCurrentNavigationItem(): StaticNavigationItem {
        return StaticNavigationItem.FISERVZELLE
    }

    override fun onTokenReceived(token: String?) {
        launchFiservZelle(token)
    }


    /**
     * A null token makes token!! throw inside the try. It then ends in the same generic dialog as
     * any other launch failure, built from an empty ErrorDataContainer.
     */
    private fun launchFiservZelle(token: String?) {
        val mConfig = ConfigProvider.get(FiservZelleConfiguration::class.java)
        try {
            val powerConfig =
                PowerConfig(
                    mConfig.applicationName,
                    mConfig.baseURL, mConfig.institutionId, mConfig.product, token!!
                )
            powerConfig.setEnabled(true)
            val launcher = ZelleLauncher(this, powerConfig)
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // replace removes whatever fragment currently sits in fiserv_zelle_fragment before
            // adding the launcher's fragment, and commit schedules the change rather than running
            // it at once.
            fragmentTransaction.replace(R.id.fiserv_zelle_fragment, launcher.createFragment())
            fragmentTransaction.commit()
        } catch (e : Exception) {
            Logger.instance.error("Error Launching Fiserv Zelle: ${e.message}")
            var errorStatus = errorHandler.handleError(ErrorDataContainer())
            showErrorStatus(errorStatus)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupDynamicContent(
            R.layout.activity_fiserv_zelle,
            intArrayOf(R.id.fiserv_zelle_fragment)
        )

        val bottomMenuLoad = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)
        // When the screen is opened from the bottom navigation menu, loggingOut becomes true,
        // which hides the back arrow at the end of onCreate.
        loggingOut = bottomMenuLoad


        // The title comes from the FiservZelle navigation item. If that item is missing or its
        // label is null or empty, the BBZelleSSO.Link item is tried. If both fail, setTitle is not
        // called.
        val item = NavigationManager.instance.findItemById("FiservZelle")
        var title = item?.label?.string
        if (title == null || title.isEmpty()) {
            // try the alternative id
            val item = NavigationManager.instance.findItemById("BBZelleSSO.Link")
            title = item?.label?.string
        }
        if (title != null && title.isNotEmpty()) {
            activityUiHelper.setTitle(title)
        }

        activityUiHelper.setBackEnabled(!loggingOut)
    }

    companion object {
        private fun onErrorAction (activity: FiservZelleActivity, action: Action) {
            // Only BACK and DISMISS finish the activity; any other action leaves it open.
            if(action == Action.BACK || action == Action.DISMISS){
                activity.finish()
            }
        }
    }
}
