package com.obvora.internal.data.network.dto.response.feed.card

import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.feed.cards.PulsateFeed

/** An inbox page as the server sends it (and as it is kept for offline use). */
data class PulsateFeedDTO(
    @SerializedName("inbox") val items: List<PulsateFeedItemDTO>? = null,
    @SerializedName("total_unread") val totalUnread: Int = 0
) {
    fun asDomainModel() = PulsateFeed(items?.map { it.asDomainModel() } ?: emptyList(), totalUnread)
}
