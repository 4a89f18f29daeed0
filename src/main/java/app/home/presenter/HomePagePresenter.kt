/*
 * Implements HomePageView by forwarding each call to the lateinit AspectsCallback controller,
 * which must be assigned first or the call throws; showHomePage builds a HomePageState for the
 * controller.
 */
package app.home.presenter

import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.HomePageResponseModel

import app.home.AspectsCallback

import home.HomePageState

class HomePagePresenter : HomePageView {
    
    lateinit var controller: AspectsCallback

    override fun showLoader() {
        controller.showLoading()
    }

    override fun showError(errorResponse: ErrorResponse) {
        controller.onAspectsError(errorResponse)
    }

    override fun showHomePage(responseModel: HomePageResponseModel) {
        val model = HomePageState()
        
        // The title is taken from the header's icon path.
        model.title = responseModel.header.iconPath

        model.actions = responseModel.header.actions

        model.widgets = responseModel.widgets

        controller.onViewModelSelected(model)
    }

}
