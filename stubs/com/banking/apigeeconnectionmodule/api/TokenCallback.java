// Stand-in for the Apigee connection module's token callback (the module is not in the tree nor on any registry).
package com.banking.apigeeconnectionmodule.api;

/** Gets the OAuth access token, or the reason there is none. Called on the main thread. */
public interface TokenCallback {
    void onSuccess(String token);

    void onFailure(ApigeeConnection.ErrorType errorType);
}
