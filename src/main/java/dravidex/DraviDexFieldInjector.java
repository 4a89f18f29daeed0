/*
 * Assigns the navigator straight to the controller's routerInterface field, with no checks; a null
 * navigator is stored as it is.
 */
package dravidex;

import com.banking.nydig.flow.trade.controller.DraviDexController;
import app.navigation2.AppNavigator;

/**
 * Stores the navigator in DraviDexController.routerInterface.
 */
public final class DraviDexFieldInjector {
    public static void injectDependency(DraviDexController instance, AppNavigator navigator) {
        instance.routerInterface = navigator;
    }
}
