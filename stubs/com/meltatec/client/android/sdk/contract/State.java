// Stand-in for the MeltaTec SDK's client states.
package com.meltatec.client.android.sdk.contract;

public enum State {
    STARTED,
    PAUSED,
    STOPPED
}
