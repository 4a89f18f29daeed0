/*
 * Routes an inbox item to the card or talk DTO class by its type string, then lets Gson's context
 * bind the chosen class.
 */
package com.obvora.internal.common.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOCard
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOTalk
import java.lang.reflect.Type

class PulsateInboxItemDeserializer : JsonDeserializer<PulsateFeedItemDTO> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PulsateFeedItemDTO {
        val jsonObject = json.asJsonObject
        // The "type" key is required, since a missing key makes get return null and asString
        // throw. Every value other than exactly "card", including unknown ones, is bound as a talk
        // item.
        return when (jsonObject.get("type").asString) {
            "card" -> {
                context.deserialize(jsonObject, PulsateFeedItemDTOCard::class.java)
            }
            else -> {
                context.deserialize(jsonObject, PulsateFeedItemDTOTalk::class.java)
            }
        }
    }
}
