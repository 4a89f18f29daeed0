package app.model;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;

/**
 * Balance callback.
 */
public interface BalanceListener extends NetworkEventListener {
    /**
     * Notifies that the balance has been updated.
     *
     * @param balance current balance value
     */
    void onUpdate(long balance);
}
