/*
 * Connects an AccountPreferencesController to a view model and builds the presenter, preference
 * logic and repository once per view model. The view model holds the preference logic, the
 * presenter reaches the view model through a weak reference, and the controller then observes the
 * view model.
 */
package app.preferences

import androidx.lifecycle.ViewModelProvider
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController
import banking.preferences.AccountPreferencesController2
import preferencedata.AccountPreferencesRepository
import app.accountpreferences3.AccountPreferencesPresenter
import java.lang.ref.WeakReference

object AccountPreferencesBinder {

    /**
     * Gets the view model for the controller, wires up its preference logic on first use
     * and hands the view model to the controller.
     */
    @JvmStatic
    fun bind(controller: AccountPreferencesController) {
        val viewModel = ViewModelProvider(controller, AccountPreferencesViewModelFactory())[AccountPreferencesViewModel::class.java]

        // A null controller means a new view model; later binds reuse the existing chain and do
        // not call load again.
        if (viewModel.preferenceController == null) {
            val presenter: AccountPreferencesPresenter = AccountPreferencesPresenter()
            val preferenceController = AccountPreferencesController2()
            val repository: AccountPreferencesRepository = AccountPreferencesRepository(controller)
            preferenceController.presenter = presenter
            preferenceController.repository = repository
            viewModel.preferenceController = preferenceController
            presenter.controller = WeakReference(viewModel)
            // All links are set before load, so anything the presenter produces during loading
            // already has a view model to reach.
            preferenceController.load()
        }

        controller.observeState(viewModel)
    }
}
