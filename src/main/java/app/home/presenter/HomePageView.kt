/*
 * Declares the three callbacks a home page presenter gets: loading, an error and a loaded
 * response.
 */
package app.home.presenter

import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.HomePageResponseModel

interface HomePageView {
    fun showLoader()
    fun showError(errorResponse: ErrorResponse)
    fun showHomePage(responseModel: HomePageResponseModel)
}
