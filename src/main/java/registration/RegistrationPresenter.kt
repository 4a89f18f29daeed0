/*
 * Forwards registration events to a RegistrationCallback that it holds only weakly. Events that
 * arrive after that callback has been garbage collected are dropped without notice. Dismissal maps
 * to onContinue and failure maps to onBack, while the other events pass their response through
 * unchanged.
 */
package registration

import com.banking.nydig.flow.registration.models.CreateCryptoUserResponse
import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.registration.models.UserEligibilityResponse
import app.registration.RegistrationCallback
import java.lang.ref.WeakReference

class RegistrationPresenter {
     /**
      * Must be assigned before any method here runs, or the lateinit read throws.
      */
     lateinit var controller: WeakReference<RegistrationCallback>

    private lateinit var registrationWidget: RegistrationWidgetModel

    fun setRegistrationWidget(it: RegistrationWidgetModel) {
        registrationWidget = it
        controller.get()?.showWidget(registrationWidget)
    }

    fun onDismissed() {
        controller.get()?.onContinue()
    }

    fun onEligibilityChecked(it: UserEligibilityResponse) {
        controller.get()?.onEligibilityReceived(it)
    }

    fun onCryptoUserCreated(it: CreateCryptoUserResponse) {
        controller.get()?.onCryptoUserCreated(it)
    }

    fun notifyFailure() {
        controller.get()?.onBack()
    }
}
