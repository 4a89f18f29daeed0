/*
 * Gives a DraviDexConfirmController its navigator by assigning its router field.
 */
package cryptotradeconfirm;

import com.banking.nydig.flow.tradeconfirm.controller.DraviDexConfirmController;
import app.navigation2.AppNavigator;

/**
 * Stores the navigator in DraviDexConfirmController.router.
 */
public final class DraviDexConfirmFieldInjector {
    /**
     * Replaces any navigator set before; a null instance throws NullPointerException.
     */
    public static void injectDependency(DraviDexConfirmController instance, AppNavigator navigator) {
        instance.router = navigator;
    }
}
