/*
 * Chooses a notification class from which short keys appear in the push payload, then lets Gson's
 * context bind that class. The keys are checked in a fixed order of precedence. A payload carrying
 * none of them is parsed by a fresh Gson instance as the base notification type.
 */
package com.obvora.internal.common.gson

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obvora.internal.features.fcm.notification.PulsateCardNotification
import com.obvora.internal.features.fcm.notification.PulsateCardTalkNotification
import com.obvora.internal.features.fcm.notification.PulsateNotification
import com.obvora.internal.features.fcm.notification.PulsateSimpleNotification
import com.obvora.internal.features.fcm.notification.PulsateTalkNotification
import java.lang.reflect.Type

class PulsateNotificationDeserializer : JsonDeserializer<PulsateNotification> {

    private val NOTIFICATION_DESTINATION_TYPE = "dt"
    private val NOTIFICATION_TALK_GUID = "tg"
    private val NOTIFICATION_CAMPAIGN_GUID = "cg"

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PulsateNotification {
        val jo = json.asJsonObject

        // get returns null only when the key is absent, because an explicit JSON null yields
        // JsonNull. So {"dt": null} still counts as present and produces a simple notification.
        val hasDestinationType = jo.get(NOTIFICATION_DESTINATION_TYPE)
        val isTalkNotification = jo.get(NOTIFICATION_TALK_GUID)
        val isCampaignNotification = jo.get(NOTIFICATION_CAMPAIGN_GUID)

        return when {
            // The "dt" key wins over everything else, so a payload with "dt", "tg" and "cg" is
            // still a simple notification.
            hasDestinationType != null -> {
                context.deserialize(jo, PulsateSimpleNotification::class.java)
            }
            // The combined check must come before the single "tg" and "cg" checks. If it moved
            // lower, a payload with both keys would become a talk notification.
            isTalkNotification != null && isCampaignNotification != null -> {
                context.deserialize(jo, PulsateCardTalkNotification::class.java)
            }
            isTalkNotification != null -> {
                context.deserialize(jo, PulsateTalkNotification::class.java)
            }
            isCampaignNotification != null -> {
                context.deserialize(jo, PulsateCardNotification::class.java)
            }
            else -> {
                // A new Gson() carries none of the adapters registered with the calling instance,
                // so custom adapters do not apply to this fallback parse.
                Gson().fromJson(jo, PulsateNotification::class.java)
            }
        }
    }
}
