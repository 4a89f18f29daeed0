// Stand-in for the receipts SDK's server environments; the app names one in a string resource.
package com.priverio.rest.network;

public enum DefaultEnvironment {
    SANDBOX,
    PRODUCTION
}
