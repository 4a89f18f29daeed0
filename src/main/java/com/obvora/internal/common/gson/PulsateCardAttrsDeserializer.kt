/*
 * Picks the concrete card-attributes DTO for a JSON object by which keys the object contains, then
 * hands the same object back to Gson's context to bind that class. It never reads a type field.
 * The first matching key in a fixed order decides, and an object with none of the checked keys
 * becomes the empty-attributes DTO.
 */
package com.obvora.internal.common.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAdminHeaderWithMessageAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardCallToActionAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardHeadlineAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardImageAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardTableAttrsDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateEmptyAttrsDTO
import java.lang.reflect.Type

class PulsateCardAttrsDeserializer : JsonDeserializer<PulsateCardAttrsDTO> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PulsateCardAttrsDTO {
        // asJsonObject throws if the element is an array or a primitive, so attrs must arrive as a
        // JSON object.
        val jsonObject = json.asJsonObject
        // The branch order is a precedence rule. An object holding both "admin" and "text" becomes
        // the admin header, and one with "text" and "image_url" becomes a headline, so reordering
        // the branches changes the result for such payloads.
        return when {
            jsonObject.has("admin") -> {
                context.deserialize(jsonObject, PulsateCardAdminHeaderWithMessageAttrsDTO::class.java)
            }
            jsonObject.has("text") -> {
                context.deserialize(jsonObject, PulsateCardHeadlineAttrsDTO::class.java)
            }
            jsonObject.has("image_url") -> {
                context.deserialize(jsonObject, PulsateCardImageAttrsDTO::class.java)
            }
            jsonObject.has("rows") -> {
                context.deserialize(jsonObject, PulsateCardTableAttrsDTO::class.java)
            }
            jsonObject.has("destination") -> {
                context.deserialize(jsonObject, PulsateCardCallToActionAttrsDTO::class.java)
            }
            else -> {
                context.deserialize(jsonObject, PulsateEmptyAttrsDTO::class.java)
            }
        }
    }
}
