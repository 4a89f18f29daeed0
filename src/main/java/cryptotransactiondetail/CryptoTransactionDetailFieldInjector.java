/*
 * Gives a CryptoTransactionDetailController its navigator by assigning its router field directly.
 */
package cryptotransactiondetail;

import com.banking.nydig.flow.transactiondetail.controller.CryptoTransactionDetailController;
import app.navigation2.AppNavigator;

/**
 * Stores the navigator in CryptoTransactionDetailController.router.
 */
public final class CryptoTransactionDetailFieldInjector {
    /**
     * A later call replaces the earlier navigator; instance must not be null.
     */
    public static void injectDependency(CryptoTransactionDetailController instance, AppNavigator navigator) {
        instance.router = navigator;
    }
}
