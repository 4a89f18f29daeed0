/*
 * Orders inbox items by lastInteractionAt, newest first, so the most recently touched items come
 * before older ones.
 */
package com.obvora.internal.messaging.inbox.utils;

import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;

import java.util.Comparator;

public class PulsateInboxComparator implements Comparator<PulsateInboxItem> {

    @Override
    public int compare(PulsateInboxItem lhs, PulsateInboxItem rhs) {
        Long lhsTime = lhs.lastInteractionAt;
        // Subtracting lhs from rhs reverses the order: lhs 200 and rhs 100 give signum(-100) = -1,
        // so lhs sorts first.
        return Long.signum(rhs.lastInteractionAt - lhsTime);
    }
}
