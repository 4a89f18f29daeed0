/*
 * One comparator for feed items, keyed on lastInteractionAt.
 */
package com.obvora.internal.features.feed.utils

import com.obvora.internal.data.model.feed.cards.PulsateFeedItem

/** Newest interaction first. */
class PulsateInboxComparator : Comparator<PulsateFeedItem?> {
    /**
     * rhs minus lhs reverses the order: lhs 200 and rhs 500 give 1, so lhs comes later. Both items
     * must be non-null.
     */
    override fun compare(lhs: PulsateFeedItem?, rhs: PulsateFeedItem?): Int =
        java.lang.Long.signum(rhs!!.lastInteractionAt - lhs!!.lastInteractionAt)
}
