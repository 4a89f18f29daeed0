/*
 * Sorts inbox card parts by their position field in ascending order, so lower positions come
 * first.
 */
package com.obvora.internal.messaging.inbox.utils;

import com.obvora.internal.data.network.dto.response.inbox.cards.parts.PulsateInboxFrontResponse;

import java.util.Comparator;

public class PulsateCardPartComparator implements Comparator<PulsateInboxFrontResponse> {
    @Override
    public int compare(PulsateInboxFrontResponse o1, PulsateInboxFrontResponse o2) {
        // Signum collapses the difference to -1, 0 or 1; for positions 3 and 5 this gives -1, so 3
        // sorts first.
        return Integer.signum(o1.position - o2.position);
    }
}
