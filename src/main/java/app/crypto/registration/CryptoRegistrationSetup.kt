/*
 * Connects a crypto registration controller to a state manager scoped to that controller through
 * ViewModelProvider, so a recreated controller gets the same instance. The presenter and
 * interactor pair is built only when the state manager has no interactor yet. After that, the
 * controller observes the state manager on every call.
 */
package app.crypto.registration

import androidx.lifecycle.ViewModelProvider
import app.crypto.registration.state.CryptoRegistrationStateManager
import app.crypto.registration.state.CryptoRegistrationStateManagerFactory
import app.trading.ConfigRepository
import app.trading.CryptoUserManager
import app.registration.crypto.CryptoRegistrationPresenter
import com.banking.nydig.flow.registration.controller.CryptoRegistrationController
import registration.RegistrationPresenter
import java.lang.ref.WeakReference

object CryptoRegistrationSetup {

    @JvmStatic
    fun initialize(controller: CryptoRegistrationController) {

      val factory: CryptoRegistrationStateManagerFactory = CryptoRegistrationStateManagerFactory()
      val cryptoRegistrationViewModel = ViewModelProvider(controller, factory).get(CryptoRegistrationStateManager::class.java)

      // The state manager owns the interactor, which owns the presenter. The presenter points back
      // to the state manager only through a WeakReference.
      if (cryptoRegistrationViewModel.interactor == null) {
        val cryptoRegistrationPresenter = RegistrationPresenter()
        val registrationInteractor = CryptoRegistrationPresenter()
        registrationInteractor.presenter = cryptoRegistrationPresenter
        cryptoRegistrationViewModel.interactor = registrationInteractor
        cryptoRegistrationPresenter.controller = WeakReference(cryptoRegistrationViewModel)
      }

      // Repositories are bound to the current controller on every call, so the retained interactor never keeps a destroyed one.
      (cryptoRegistrationViewModel.interactor as? CryptoRegistrationPresenter)?.let { registrationInteractor ->
        registrationInteractor.repository = CryptoUserManager(controller)
        registrationInteractor.configsRepository = ConfigRepository(controller)
      }

      // Called last, after the interactor and its repositories are in place for this controller.
      controller.observeStateManager(cryptoRegistrationViewModel)

    }

}
