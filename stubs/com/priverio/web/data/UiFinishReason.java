// Stand-in for the receipts SDK's reason its web UI asks to be closed.
package com.priverio.web.data;

public enum UiFinishReason {
    /** The user closed the UI. */
    USER_CLOSED,
    /** The UI could not go on (for example its session ended). */
    ERROR
}
