/*
 * Holds mutable paging state for a feed: current page, loaded items, an end-of-data flag and the
 * network state.
 */
package com.obvora.internal.features.feed.feed.model

import com.obvora.internal.common.PulsateNetworkState
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem

class PulsateFeedState(var mCurrentPage: Int,
                       val mFeedItems: MutableList<PulsateFeedItem>,
                       var mNoMoreData: Boolean,
                       var mPulsateNetworkState: PulsateNetworkState)
