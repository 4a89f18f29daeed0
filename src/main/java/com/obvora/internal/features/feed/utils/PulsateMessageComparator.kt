package com.obvora.internal.features.feed.utils

import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.messages.PulsateMessage

/** Oldest message first; every item compared must be a thread message. */
class PulsateMessageComparator : Comparator<PulsateFeedItem?> {
    override fun compare(lhs: PulsateFeedItem?, rhs: PulsateFeedItem?): Int =
        java.lang.Long.signum((lhs as PulsateMessage).createdAt - (rhs as PulsateMessage).createdAt)
}
