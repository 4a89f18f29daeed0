package com.obvora.internal.data

import com.obvora.internal.data.model.feed.cards.PulsateFeed
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedDTO
import com.obvora.internal.features.feed.feed.data.room.models.PulsateInboxDBO
import com.obvora.internal.util.PulsateUtils

/**
 * Gson parses the persisted inbox DTO from the DBO and maps it to the domain model.
 * Falls back to an empty DTO when Gson yields null for `inboxJSON`.
 */
internal object FeedForCurrentUserMapper : (PulsateInboxDBO) -> PulsateFeed {

    override fun invoke(inboxDBO: PulsateInboxDBO): PulsateFeed {
        // Gson returns null for null or empty JSON, so the fallback keeps asDomainModel() from
        // being called on null.
        val dto = PulsateUtils.gson.fromJson(inboxDBO.inboxJSON, PulsateFeedDTO::class.java) ?: PulsateFeedDTO()
        return dto.asDomainModel()
    }
}
