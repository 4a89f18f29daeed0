/*
 * Builds a geofence DTO by hand from fixed JSON keys, without using the context.
 */
package com.obvora.internal.common.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obvora.internal.data.network.dto.response.location.PulsateGeofenceDTO
import java.lang.reflect.Type

class PulsateGeofenceDeserializer : JsonDeserializer<PulsateGeofenceDTO> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PulsateGeofenceDTO {

        // Each key must be present, because JsonObject.get returns null for a missing key and the
        // following asString, asInt or getAsJsonArray access then throws. The location array is
        // read at index 1 before index 0, so for [10.5, 52.1] the constructor receives 52.1 and
        // then 10.5.
        return PulsateGeofenceDTO(
            json.asJsonObject.get("guid").asString,
            json.asJsonObject.get("type").asString,
            json.asJsonObject.get("name").asString,
            json.asJsonObject.get("radius").asInt,
            json.asJsonObject.getAsJsonArray("location").get(1).asDouble,
            json.asJsonObject.getAsJsonArray("location").get(0).asDouble,
        )
    }
}
