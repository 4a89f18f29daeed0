package com.obvora.internal.data.model.feed.cards

import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedDTO
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO

/** One page of the inbox and the number of unread messages. */
data class PulsateFeed(val feedItems: List<PulsateFeedItem>, val totalUnread: Int) {
    fun asDTOModel() = PulsateFeedDTO(feedItems.mapNotNull { PulsateFeedItemDTO.fromDomainModel(it) }, totalUnread)
}
