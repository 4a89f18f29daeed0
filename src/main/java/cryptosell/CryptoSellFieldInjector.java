/*
 * Writes an AppNavigator into a CryptoSellController's routing field from outside it.
 */
package cryptosell;

import com.banking.nydig.flow.sell.controller.CryptoSellController;
import app.navigation2.AppNavigator;

/**
 * Stores the navigator in CryptoSellController.routerInterface.
 */
public final class CryptoSellFieldInjector {
    /**
     * Any earlier navigator is replaced; instance must be non-null.
     */
    public static void injectDependency(CryptoSellController instance, AppNavigator navigator) {
        instance.routerInterface = navigator;
    }
}
