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
        // keeps its existing graph.
        if (viewModel.presenter == null) {
            val viewPresenter: HomePagePresenter = HomePagePresenter()
            val responseHandler: AspectsResponseHandler = AspectsResponseHandler()
            val homePresenter: app.home3.HomePagePresenter =
                app.home3.HomePagePresenter(controller)
            val aspectInteractor: AspectsInteractor = AspectsInteractor(controller)
            homePresenter.presenter = viewPresenter
            aspectInteractor.responseHandler = responseHandler
            viewModel.presenter = homePresenter
            viewModel.router = aspectInteractor
            viewPresenter.controller = viewModel
            responseHandler.controller = viewModel
            // The controller's interactors are set only when the graph is first built.
            controller.interactor = homePresenter
            controller.aspectInteractor = aspectInteractor
        }

        // Runs on every call so that a recreated controller is attached to the retained view
        // model.
        controller.homePageStateManager = viewModel
    }
}
