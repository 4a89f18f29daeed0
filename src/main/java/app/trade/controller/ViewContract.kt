/*
 * Declares the loading, error and action-enable calls a view handles.
 */
package app.trade.controller

interface ViewContract
{
	fun showLoading()
	fun hideLoading()
	fun showError(error: String)
	fun setActionsEnabled()
}
