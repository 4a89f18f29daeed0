/*
 * Sets one field directly so the fragment receives its navigator; call this before the fragment
 * reads routerInterface.
 */
package rennolor;

import app.crypto.history.RennoLorFragment;
import app.navigation2.AppNavigator;

/**
 * Stores the navigator in RennoLorFragment.routerInterface.
 */
public final class RennoLorFieldInjector {
    public static void injectDependency(RennoLorFragment instance, AppNavigator navigator) {
        instance.routerInterface = navigator;
    }
}
