/*
 * Receives aspects loading events: a loaded response, an error, the start of loading, and a
 * selected home page state.
 */
package app.home

import com.banking.core.models.response.AspectsResponseModel
import com.banking.core.models.response.ErrorResponse
import home.HomePageState

interface AspectsCallback {
    fun onAspectsLoaded(aspectsResponseModel: AspectsResponseModel)
    fun onAspectsError(errorResponse: ErrorResponse)
    fun showLoading()
    fun onViewModelSelected(viewModel: HomePageState)

}
