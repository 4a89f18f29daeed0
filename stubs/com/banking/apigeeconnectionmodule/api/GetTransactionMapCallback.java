// Stand-in for the Apigee connection module's wear callback (the module is not in the tree nor on any registry).
package com.banking.apigeeconnectionmodule.api;

import com.google.android.gms.wearable.DataMap;

/** Gets the answer as a wear DataMap, or the reason it failed. Called on the main thread. */
public interface GetTransactionMapCallback {
    void onSuccess(DataMap dataMap);

    void onError(ApigeeConnection.ErrorType errorType);
}
