package app.home

import androidx.lifecycle.ViewModelProvider
import app.aspects.AspectsInteractor
import app.aspects.AspectsResponseHandler
import app.home.presenter.HomePagePresenter
import com.banking.home.controllers.HomePageController

object HomePageSetup {

    @JvmStatic
    fun initialize(controller: HomePageController) {
        val factory: HomePageViewModelFactory = HomePageViewModelFactory()
        // ViewModelProvider keeps one instance per controller, so this model survives
        // configuration changes.
        val viewModel: HomePageViewModel = ViewModelProvider(controller, factory)
            .get(HomePageViewModel::class.java)

        // Wires the presenter and interactor graph only once per view model; a retained model
        // keeps its existing graph, which holds the application, not the first controller.
        if (viewModel.presenter == null) {
            val viewPresenter: HomePagePresenter = HomePagePresenter()
            val responseHandler: AspectsResponseHandler = AspectsResponseHandler()
            val homePresenter: app.home3.HomePagePresenter =
                app.home3.HomePagePresenter(controller.applicationContext)
            val aspectInteractor: AspectsInteractor = AspectsInteractor(controller.applicationContext)
            homePresenter.presenter = viewPresenter
            aspectInteractor.responseHandler = responseHandler
            viewModel.presenter = homePresenter
            viewModel.router = aspectInteractor
            viewPresenter.controller = viewModel
            responseHandler.controller = viewModel
        }

        // Runs on every call so that a recreated controller is attached to the retained view
        // model and its graph.
        controller.interactor = viewModel.presenter
        controller.aspectInteractor = viewModel.router as? AspectsInteractor
        controller.homePageStateManager = viewModel
    }
}
