// Stand-in for the Apigee connection module's accounts callback (the module is not in the tree nor on any registry).
package com.banking.apigeeconnectionmodule.api;

import java.util.ArrayList;

import di.com.commonmodule.datacontainers.WearBalance;

/** Gets every quick-balance account, or the reason the fetch failed. Called on the main thread. */
public interface AccountsCallback {
    void onSuccess(ArrayList<WearBalance> balances);

    void onFailure(ApigeeConnection.ErrorType errorType);
}
