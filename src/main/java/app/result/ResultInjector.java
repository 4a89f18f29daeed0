package app.result;

import com.banking.nydig.flow.transactiondetail.controller.CryptoTransactionDetailController;

/**
 * Injects the members of a CryptoTransactionDetailController (the activity component implements it).
 */
public interface ResultInjector {
    void inject(CryptoTransactionDetailController target);
}
