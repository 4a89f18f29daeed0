/*
 * Serializes an inbox item through the card or talk class, chosen by its type property, using the
 * same split as the inbox deserializer.
 */
package com.obvora.internal.common.gson

import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOCard
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOTalk
import java.lang.reflect.Type

class PulsateInboxItemSerializer: JsonSerializer<PulsateFeedItemDTO> {
    override fun serialize(
        src: PulsateFeedItemDTO,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {

        // Only the exact value "card" selects the card class. Any other value is written through
        // the talk class, matching how the deserializer treats unknown types.
        return when (src.type) {
            "card" -> {
                context.serialize(src, PulsateFeedItemDTOCard::class.java)
            }
            else -> {
                context.serialize(src, PulsateFeedItemDTOTalk::class.java)
            }
        }
    }
}
