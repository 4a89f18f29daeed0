// Stand-in for the MeltaTec SDK's log levels.
package com.meltatec.client.android.sdk.contract;

public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
