/*
 * Orders inbox items as message responses by createdAt, oldest first; every item compared must be
 * a PulsateMessageResponse.
 */
package com.obvora.internal.messaging.inbox.utils;

import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.dto.response.inbox.messages.PulsateMessageResponse;

import java.util.Comparator;

public class PulsateMessageComparator implements Comparator<PulsateInboxItem> {

    @Override
    public int compare(PulsateInboxItem lhs, PulsateInboxItem rhs) {
        // Both casts throw ClassCastException if either item is some other PulsateInboxItem
        // subtype.
        PulsateMessageResponse lhsTime = (PulsateMessageResponse) lhs;
        PulsateMessageResponse rhsTime = (PulsateMessageResponse) rhs;
        // With createdAt 100 and 200, signum(-100) = -1 puts the earlier message first.
        return Long.signum(lhsTime.createdAt - rhsTime.createdAt);
    }
}
