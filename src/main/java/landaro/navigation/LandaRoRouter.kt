/*
 * Opens the card hub through a shared manager and turns its callbacks into view updates. start
 * shows loading, registers the listener and then opens the hub. When the hub's fragment attaches,
 * the router launches the detail screen with the hub's parameters.
 */
package landaro.navigation

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import app.trade.controller.ViewContract
import com.banking.landaro.LandaRoManager
import com.banking.landaro.controllers.LandaRoDetailController

/**
 * Defines the [LandaRoInteractor] that opens the card hub and forwards its callbacks to the [presenter].
 */
class LandaRoRouter(val context: Context) : LandaRoInteractor {
    
    lateinit var presenter: ViewContract

    private val listener = object : LandaRoManager.LandaRoListener {
        override fun onReady() {
            presenter.setActionsEnabled()
        }

        override fun onError(message: String) {
            presenter.showError(message)
        }

        override fun onFragmentAttached(params: Parcelable) {
            presenter.hideLoading()

            val intent = Intent(context, LandaRoDetailController::class.java)
            intent.putExtra("sdk_screen_param", params)
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            context.startActivity(intent)
        }
    }

    override fun start() {
        presenter.showLoading()
        LandaRoManager.setLandaRoListener(listener)
        LandaRoManager.openLandaRo(context)
    }

}
