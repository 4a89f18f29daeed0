// Stand-in for the Glia SDK's error type: an exception that carries a debug message.
package com.zenrolix.androidsdk;

public class GliaException extends RuntimeException {

    private final String debugMessage;

    public GliaException(String debugMessage) {
        super(debugMessage);
        this.debugMessage = debugMessage;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
