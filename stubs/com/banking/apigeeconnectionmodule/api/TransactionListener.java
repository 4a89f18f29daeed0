// Stand-in for the Apigee connection module's transaction listener (the module is not in the tree nor on any registry).
package com.banking.apigeeconnectionmodule.api;

import java.util.ArrayList;

import di.com.commonmodule.datacontainers.Transaction;

/** Gets one account's recent transactions, or the reason there are none. Called on the main thread. */
public interface TransactionListener {
    void onTransactionsError(ApigeeConnection.ErrorType errorType);

    void onTransactionsReceived(ArrayList<Transaction> transactions);
}
