/*
 * Holds an in-app message as parsed from JSON and flattens it into PulsateInAppNotification. The
 * message carries fronts, each with a type and attrs, and each attr may name an admin and in-app
 * events. asDomainModel walks this tree once, from the notification down to each attr's events.
 */
package com.obvora.internal.data.network.dto.response.session.inappnotification

import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.session.inappnotification.PulsateFrontAdmin
import com.obvora.internal.data.model.session.inappnotification.PulsateFrontAttr
import com.obvora.internal.data.model.session.inappnotification.PulsateFrontAttrEvents
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppFront
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification

/** An in-app message as the server sends it (in answer to in-app events). */
class PulsateInAppNotificationDTO(
    @SerializedName("created_at") val createdAt: Int = 0,
    @SerializedName("guid") val guid: String? = null,
    @SerializedName("position") val position: String? = null,
    @SerializedName("size") val size: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("campaign_guid") val campaignGuid: String? = null,
    @SerializedName("allow_reply") val allowReply: Boolean = false,
    @SerializedName("front") val front: List<Front>? = null
) {
    class Admin(
        @SerializedName("name") val name: String?,
        @SerializedName("job_title") val jobTitle: String?,
        @SerializedName("avatar_url") val avatarUrl: String?
    )

    /**
     * Every field is optional; any missing one maps to "" or, for the events, to an empty list.
     */
    class Attr(
        @SerializedName("image_url") val imageUrl: String?,
        @SerializedName("message") val message: String?,
        @SerializedName("admin") val admin: Admin?,
        @SerializedName("destination") val destination: String?,
        @SerializedName("destination_type") val destinationType: String?,
        @SerializedName("in_app_events") val inAppEvents: List<String>?
    )

    class Front(@SerializedName("type") val type: String?, @SerializedName("attrs") val attrs: List<Attr>?)

    /**
     * Nulls are replaced at every level. A null front list gives no fronts, a front with null
     * attrs keeps its type and has no attrs, and an attr with no admin still gets
     * PulsateFrontAdmin("", "", ""). createdAt and allowReply pass through with their defaults of
     * 0 and false.
     */
    fun asDomainModel() = PulsateInAppNotification(
        createdAt, guid ?: "", position ?: "", size ?: "", type ?: "", campaignGuid ?: "", allowReply,
        front?.map { f ->
            PulsateInAppFront(f.type ?: "", f.attrs?.map { a ->
                PulsateFrontAttr(
                    a.imageUrl ?: "", a.message ?: "",
                    PulsateFrontAdmin(a.admin?.name ?: "", a.admin?.jobTitle ?: "", a.admin?.avatarUrl ?: ""),
                    a.destination ?: "", a.destinationType ?: "",
                    a.inAppEvents?.map { PulsateFrontAttrEvents(it) } ?: emptyList()
                )
            } ?: emptyList())
        } ?: emptyList()
    )
}
