/*
 * Shows the LandaRo hub screen. onCreate inflates the layout, lets LandaRoManager configure this
 * controller and styles the toolbar. It starts the interactor only when the manager does not
 * already report the hub as showing. The landaRoActive flag, which onLandaRoStatusChanged can
 * reset, decides whether a resume keeps the screen or finishes it. The finish calls made here also
 * clear the manager's showing flag. The session timer is paused from onResume until onStop.
 */
package com.banking.landaro.controllers

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.bankinglibrary.utils.DialogFactory
import com.banking.bankinglibrary.utils.SessionTimer
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.landaro.LandaRoManager
import app.landaro.LandaRoListener
import landaro.navigation.LandaRoInteractor
import ui.landaro.LandaRoBinding
import app.model.NavigationListener

class LandaRoController : IFSActivityController(), LandaRoListener {

    /**
     * Must be assigned before onCreate reaches interactor.start(), or reading the lateinit
     * property throws.
     */
    lateinit var interactor: LandaRoInteractor
    lateinit var _binding: LandaRoBinding
    val binding: LandaRoBinding
        get() = _binding
    lateinit var mProgress: Dialog
    /**
     * Starts true and is cleared by the first onResume; onLandaRoStatusChanged can set it again so
     * that the next resume keeps the screen.
     */
    var landaRoActive = true
    val dialogListener: NavigationListener = SessionListener()

    override fun getCurrentNavigationItem(): StaticNavigationItem? {
        return StaticNavigationItem.ONDOT
    }

    override fun onShow() {
        // The dialog is created and shown only on the first call; later calls leave it as it is,
        // even after onHide has cancelled it.
        if (!::mProgress.isInitialized) {
            mProgress = DialogFactory.getInstance().createProgressDialog(AlertDialog.Builder(this), getString(R.string.Please_wait), this)
            mProgress.show()
        }
    }

    override fun onHide() {
        // The isInitialized check lets onHide, which onStop also calls, run before onShow has ever
        // created the dialog.
        if (::mProgress.isInitialized && mProgress.isShowing) {
            mProgress.cancel()
        }
    }

    override fun onError(error: String) {
        val dialog = DialogFactory.getInstance().createDialog(103, getResources().getString(R.string.navigation_ondot), error, 0, -1, false, -1, this@LandaRoController)
        // Routes the dialog's back action to SessionListener.onBack, which clears the showing flag
        // and closes this screen.
        DialogFactory.getInstance().setListener(dialogListener)
        dialog.show()
    }

    fun setupToolbar() {
        var toolbar = binding.toolbarInclude.toolbar
        val themeResolver = ThemeResolver
        toolbar.setBackgroundColor(themeResolver.dividerColor)
        toolbar.setNavigationIcon(ColorConfig.getUpIndicator(themeResolver.buttonColor))
        toolbar.setNavigationOnClickListener(View.OnClickListener { onNavigationClick(it) })
    }

    fun onNavigationClick(view: View) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = LandaRoBinding.inflate(layoutInflater)
        setContentViewOrAppend(binding.getRoot(), true)

        val landaroManager = LandaRoManager
        landaroManager.configureControllers(this)

        setupToolbar()

        // Keeps the interactor from starting again while the manager still marks the hub as
        // showing.
        if (!landaroManager.isShowingLandaRo()) {
            landaroManager.setShowingLandaRo(true)
            interactor.start()
        }
    }

    override fun onResume() {
        super.onResume()

        // The timer stays paused while this screen is in front and is resumed in onStop.
        SessionTimer.getInstance().pause()

        // The first resume keeps the hub open; a later one closes it
        if (landaRoActive) {
            landaRoActive = false
        } else {
            // Clearing the flag before finishing lets a later onCreate start the interactor again.
            LandaRoManager.setShowingLandaRo(false)
            finish()
        }
    }

    override fun onStop() {
        super.onStop()

        SessionTimer.getInstance().resume()
        onHide()
    }

    override fun onLandaRoStatusChanged(isLandaRoActive: Boolean) {
        // A true value delivered before the next onResume keeps the screen open, and a false value
        // makes that resume finish it.
        landaRoActive = isLandaRoActive
    }

    inner class SessionListener : NavigationListener {
        override fun onTab(dialogId: Int) {}

        override fun onBack() {
            LandaRoManager.setShowingLandaRo(false)
            finish()
        }
    }
}
