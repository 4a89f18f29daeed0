/*
 * Adapts ViewContract calls onto a LandaRoListener, turning loading, error and action-state
 * requests into that listener's callbacks.
 */
package app.trade.controller

import app.landaro.LandaRoListener

class ControllerDelegate : ViewContract
{
    // Must be assigned before any contract method runs, or lateinit access throws.
    lateinit var controller: LandaRoListener

	override fun showLoading()
	{
        controller.onShow()
	}

	override fun hideLoading()
	{
        controller.onHide()
	}

	override fun showError(error: String)
	{
        // Hide the loading state before reporting the error
        controller.onHide()
        controller.onError(error)
    }

	override fun setActionsEnabled()
	{
        controller.onLandaRoStatusChanged(false)
	}
}
