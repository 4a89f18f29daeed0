// Stand-in for the Zelle mobile SDK's callback type: what the host app is told while the SDK runs.
package com.jha.library.zelle.mobile.sdk;

/**
 * The host's listener; every event has a default that does nothing.
 */
public interface ZelleSdkCallback {

    default void onSdkClosed() {
    }
}
