// Stand-in for the Apigee connection module's balance listener (the module is not in the tree nor on any registry).
package com.banking.apigeeconnectionmodule.api;

import java.util.ArrayList;

import di.com.commonmodule.datacontainers.WearBalance;

/** Gets the quick-balance accounts, or the reason there are none. Called on the main thread. */
public interface BalanceListener {
    void onBalanceError(ApigeeConnection.ErrorType errorType);

    void onBalancesReceived(ArrayList<WearBalance> balances);
}
