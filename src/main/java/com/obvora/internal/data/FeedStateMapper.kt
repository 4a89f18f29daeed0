/*
 * Turns a loaded feed into a feed state built from the literal 1, a new mutable list of the feed's
 * items, the literal true, and the network state fixed at construction.
 */
package com.obvora.internal.data

import com.obvora.internal.common.PulsateNetworkState
import com.obvora.internal.data.model.feed.cards.PulsateFeed
import com.obvora.internal.features.feed.feed.model.PulsateFeedState

internal class FeedStateMapper(
    private val error: PulsateNetworkState,
) : (PulsateFeed) -> PulsateFeedState {

    override fun invoke(pulsateFeed: PulsateFeed): PulsateFeedState = PulsateFeedState(
        1,
        pulsateFeed.feedItems.toMutableList(),
        true,
        error,
    )
}
