/*
 * Sets the given navigator as the fragment's router and does nothing else.
 */
package selbetor;

import app.trade.transactions.SelbeTorFragment;
import app.navigation2.AppNavigator;

/**
 * Stores the navigator in SelbeTorFragment.router.
 */
public final class SelbeTorFieldInjector {
    public static void injectDependency(SelbeTorFragment instance, AppNavigator navigator) {
        instance.router = navigator;
    }
}
