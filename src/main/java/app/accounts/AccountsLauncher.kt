package app.accounts

import androidx.lifecycle.ViewModelProvider
import app.accounts2.AccountsController
import app.accounts3.AccountsPresenter
import com.banking.home.controllers.HomePageController

object AccountsLauncher{
    @JvmStatic
    fun attach(controller: HomePageController) {
        // The provider is scoped to the controller's store, so repeated attach calls get the same
        // view model back while that store lives.
        val viewModelProvider = ViewModelProvider(controller, AccountsViewModelFactory())
        val accountsViewModel = viewModelProvider.get(AccountsViewModel::class.java)
        // presenter and controller are wired only once per view model instance
        if (accountsViewModel.accountsActions == null) {
            val presenter = AccountsPresenter()
            val accountsController = AccountsController(controller.applicationContext)
            accountsController.presenter = presenter
            accountsViewModel.accountsActions = accountsController
            presenter.controller = accountsViewModel
        }
        // Reassigned on every attach, unlike the wiring above, so the controller always points at
        // the current view model and its actions.
        controller.accountPresenter = accountsViewModel.accountsActions
        controller.accountStateManager = accountsViewModel
    }

}
