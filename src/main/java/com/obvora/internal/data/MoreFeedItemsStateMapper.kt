/*
 * Maps one fetched feed page into a feed state that carries the page number, a new mutable list of
 * the page's items, whether that list is empty, and no network error.
 */
package com.obvora.internal.data

import com.obvora.internal.common.PulsateNetworkState
import com.obvora.internal.data.model.feed.cards.PulsateFeed
import com.obvora.internal.features.feed.feed.model.PulsateFeedState

internal class MoreFeedItemsStateMapper(
    private val page: Int,
) : (PulsateFeed) -> PulsateFeedState {

    override fun invoke(pulsateFeed: PulsateFeed): PulsateFeedState = PulsateFeedState(
        page,
        pulsateFeed.feedItems.toMutableList(),
        pulsateFeed.feedItems.isEmpty(),
        PulsateNetworkState.NONE,
    )
}
