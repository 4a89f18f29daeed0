/*
 * Carries one user action on an inbox feed row to
 * PulsateFeedViewModel.handlePulsateInboxClickEvent. It holds the item, its index in the feed list
 * and one of the EVENT_ constants, which the view model switches on.
 */
package com.obvora.internal.messaging.inbox.feed.model;

import androidx.annotation.NonNull;

import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;

public class PulsateFeedClickEvent {
    public static final int EVENT_UNKNOWN = 0;
    public static final int EVENT_DELETE = 1;
    public static final int EVENT_REPLY = 2;
    public static final int EVENT_VIEW_MORE = 3;

    public final PulsateInboxItem mInboxItem;
    public final int mPosition, mEventType;

    public PulsateFeedClickEvent(@NonNull PulsateInboxItem item, int position, int eventType) {
        mInboxItem = item;
        mPosition = position;
        mEventType = eventType;
    }
}
