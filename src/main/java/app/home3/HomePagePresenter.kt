/*
 * Loads the home page for the view. loadHomePage shows the loader and runs a HomePageCommand with
 * a fixed home-page request body, passing itself as the listener. Results come back through
 * onHomePageReceived or onHomePageError, which forward them to the view. presenter must be
 * assigned before loadHomePage runs.
 */
package app.home3

import android.content.Context
import app.analytics.AnalyticsTracker
import app.home.presenter.HomePageView
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.core.commands.HomePageCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.HomePageResponseModel
import logging.Logger

class HomePagePresenter(private val context: Context): HomePageContract, HomePageCommand.HomePageListener{
    lateinit var presenter: HomePageView

    override fun loadHomePage() {
        presenter.showLoader()
        val body = mapOf(
            "channel" to "MOBILE",
            "filter" to "PAGE",
            "pageType" to "HOME_PAGE"
        )
        HomePageCommand(context, body, this).execute()
    }

    override fun onHomePageError(response: ErrorResponse) {
        Logger.log("Failed Home page response")

        presenter.showError(response)
    }

    override fun onHomePageReceived(response: HomePageResponseModel?) {
        Logger.log("Received Home page response")
        // A null response is logged, but it reaches neither analytics nor the view.
        response?.let {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_ACCOUNT_FAVORITES)
            presenter.showHomePage(it)
        }
    }
}
