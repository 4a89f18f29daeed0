/*
 * Sets the navigator on a CryptoBuyController from outside the controller.
 */
package cryptobuy;

import com.banking.nydig.flow.buy.controller.CryptoBuyController;
import app.navigation2.AppNavigator;

/**
 * Stores the navigator in CryptoBuyController.routerInterface.
 */
public final class CryptoBuyFieldInjector {
    /**
     * Overwrites any navigator already set; a null instance throws NullPointerException.
     */
    public static void injectDependency(CryptoBuyController instance, AppNavigator navigator) {
        instance.routerInterface = navigator;
    }
}
