/*
 * Immutable pair of a message response and a connection error event, published to the thread
 * screen; the view model in this package fills only the response and passes null for the error
 * each time.
 */
package com.obvora.internal.messaging.inbox.thread.model;

import com.obvora.internal.data.network.dto.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.eventbus.PulsateConnectionErrorEvent;

public class PulsateThreadState {
    public final PulsateGetMessageResponse mGetMessageResponse;
    public final PulsateConnectionErrorEvent mPulsateConnectionErrorEvent;

    public PulsateThreadState(PulsateGetMessageResponse getMessageResponse, PulsateConnectionErrorEvent connectionErrorEvent) {
        this.mGetMessageResponse = getMessageResponse;
        this.mPulsateConnectionErrorEvent = connectionErrorEvent;
    }
}
