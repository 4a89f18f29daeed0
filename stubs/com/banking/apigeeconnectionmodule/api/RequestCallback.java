// Stand-in for the Apigee connection module's request callback (the module is not in the tree nor on any registry).
package com.banking.apigeeconnectionmodule.api;

/** Told whether an update the server answers with no body went through. Called on the main thread. */
public interface RequestCallback {
    void onSuccess();

    void onFailure(ApigeeConnection.ErrorType errorType);
}
