/*
 * Writes a card-attributes DTO by choosing a concrete class from its type string and asking Gson's
 * context to serialize it as that class, so that class's fields are emitted. It is the write-side
 * partner of the key-sniffing deserializer, but it selects by the type value rather than by which
 * keys are present.
 */
package com.obvora.internal.common.gson

import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAdminHeaderWithMessageAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardCallToActionAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardHeadlineAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardImageAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardTableAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateEmptyAttrsDTO
import java.lang.reflect.Type

class PulsateCardAttrsSerializer : JsonSerializer<PulsateCardAttrsDTO> {
    override fun serialize(
        src: PulsateCardAttrsDTO,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Matching is exact and case-sensitive, so a value such as "video" or "Table" falls
        // through to the empty-attributes class. A new type value needs a branch here as well as a
        // key check in the deserializer.
        return when (src.type) {
            "call_to_action" -> {
                context.serialize(src, PulsateCardCallToActionAttrsDTO::class.java)
            }
            "text" -> {
                context.serialize(src, PulsateCardHeadlineAttrsDTO::class.java)
            }
            "image" -> {
                context.serialize(src, PulsateCardImageAttrsDTO::class.java)
            }
            "table" -> {
                context.serialize(src, PulsateCardTableAttrsDTO::class.java)
            }
            "admin_header_with_message" -> {
                context.serialize(src, PulsateCardAdminHeaderWithMessageAttrsDTO::class.java)
            }
            else -> {
                context.serialize(src, PulsateEmptyAttrsDTO::class.java)
            }
        }
    }
}
