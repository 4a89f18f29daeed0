/*
 * Writes an AppNavigator straight into a CryptoRegistrationController's field.
 */
package cryptoregistration;

import com.banking.nydig.flow.registration.controller.CryptoRegistrationController;
import app.navigation2.AppNavigator;

/**
 * Stores the navigator in CryptoRegistrationController.routerInterface.
 */
public final class CryptoRegistrationFieldInjector {
    /**
     * Replaces any earlier navigator; a null instance throws NullPointerException.
     */
    public static void injectDependency(CryptoRegistrationController instance, AppNavigator navigator) {
        instance.routerInterface = navigator;
    }
}
