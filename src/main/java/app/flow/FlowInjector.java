package app.flow;

import com.banking.nydig.flow.registration.controller.CryptoRegistrationController;

/**
 * Injects the members of a CryptoRegistrationController (the activity component implements it).
 */
public interface FlowInjector {
    void inject(CryptoRegistrationController target);
}
