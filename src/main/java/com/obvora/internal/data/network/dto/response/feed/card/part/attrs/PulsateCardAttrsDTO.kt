/*
 * Converts card part attributes between their JSON shape and the domain model, in both directions.
 * Each subclass fixes its type string through the base constructor and builds its domain object in
 * asDomainModel. The companion's fromDomainModel goes the other way and picks the matching
 * subclass. Table rows and the admin are plain holders that only their parent's mapping reads.
 */
package com.obvora.internal.data.network.dto.response.feed.card.part.attrs

import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardAdminAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardAdminHeaderWithMessageAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardCallToActionAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardEmptyAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardHeadlineAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardImageAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardInAppEvent
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardTableAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardTableRow

/** A card part's attributes as the server sends them; the kind is told by the keys present. */
abstract class PulsateCardAttrsDTO(@SerializedName("type") val type: String) {
    /**
     * Every implementation below swaps each null string for "" and each null list for an empty
     * list, so the domain model never receives null.
     */
    abstract fun asDomainModel(): PulsateCardAttrs

    companion object {
        /**
         * Chooses by the runtime class of the domain object. Any other class,
         * PulsateCardEmptyAttrs among them, falls to PulsateEmptyAttrsDTO, and its data is not
         * carried over. In-app events go out as their value strings, which the call-to-action
         * mapping wraps again, so a round trip keeps them.
         */
        fun fromDomainModel(attrs: PulsateCardAttrs): PulsateCardAttrsDTO = when (attrs) {
            is PulsateCardHeadlineAttrs -> PulsateCardHeadlineAttrsDTO(attrs.text)
            is PulsateCardImageAttrs -> PulsateCardImageAttrsDTO(attrs.imageUrl, attrs.width, attrs.height)
            is PulsateCardTableAttrs -> PulsateCardTableAttrsDTO(attrs.rows.map { PulsateCardTableRowDTO(it.label, it.value) })
            is PulsateCardCallToActionAttrs -> PulsateCardCallToActionAttrsDTO(
                attrs.label, attrs.destination, attrs.destinationType, attrs.inAppEvents.map { it.value }
            )
            is PulsateCardAdminHeaderWithMessageAttrs -> PulsateCardAdminHeaderWithMessageAttrsDTO(
                PulsateCardAdminDTO(attrs.admin.name, attrs.admin.jobTitle, attrs.admin.avatarUrl), attrs.message
            )
            else -> PulsateEmptyAttrsDTO()
        }
    }
}

class PulsateCardHeadlineAttrsDTO(@SerializedName("text") val text: String?) : PulsateCardAttrsDTO("text") {
    override fun asDomainModel() = PulsateCardHeadlineAttrs(text ?: "")
}

/**
 * Width and height are non-null Int, so when the JSON lacks them Gson leaves them at 0 rather than
 * null. The strings stay nullable because Gson can leave them null whatever Kotlin declares.
 */
class PulsateCardImageAttrsDTO(
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int
) : PulsateCardAttrsDTO("image") {
    override fun asDomainModel() = PulsateCardImageAttrs(imageUrl ?: "", width, height)
}

class PulsateCardTableAttrsDTO(@SerializedName("rows") val rows: List<PulsateCardTableRowDTO>?) : PulsateCardAttrsDTO("table") {
    /**
     * Null rows give an empty table. A row keeps its place with "" for a missing label or value;
     * for example, rows [(null, "5")] become one row ("", "5").
     */
    override fun asDomainModel() = PulsateCardTableAttrs(rows?.map { PulsateCardTableRow(it.label ?: "", it.value ?: "") } ?: emptyList())
}

class PulsateCardTableRowDTO(@SerializedName("label") val label: String?, @SerializedName("value") val value: String?)

class PulsateCardCallToActionAttrsDTO(
    @SerializedName("label") val label: String?,
    @SerializedName("destination") val destination: String?,
    @SerializedName("destination_type") val destinationType: String?,
    @SerializedName("in_app_events") val inAppEvents: List<String>?
) : PulsateCardAttrsDTO("call_to_action") {
    /**
     * destinationType stays a raw string, and a missing one becomes "", as does a missing label or
     * destination.
     */
    override fun asDomainModel() = PulsateCardCallToActionAttrs(
        label ?: "", destination ?: "", destinationType ?: "", inAppEvents?.map { PulsateCardInAppEvent(it) } ?: emptyList()
    )
}

class PulsateCardAdminDTO(
    @SerializedName("name") val name: String?,
    @SerializedName("job_title") val jobTitle: String?,
    @SerializedName("avatar_url") val avatarUrl: String?
)

class PulsateCardAdminHeaderWithMessageAttrsDTO(
    @SerializedName("admin") val admin: PulsateCardAdminDTO?,
    @SerializedName("message") val message: String?
) : PulsateCardAttrsDTO("admin_header_with_message") {
    /**
     * A null admin still yields an admin whose name, job title and avatar URL are all "".
     */
    override fun asDomainModel() = PulsateCardAdminHeaderWithMessageAttrs(
        PulsateCardAdminAttrs(admin?.name ?: "", admin?.jobTitle ?: "", admin?.avatarUrl ?: ""), message ?: ""
    )
}

class PulsateEmptyAttrsDTO : PulsateCardAttrsDTO("empty") {
    override fun asDomainModel() = PulsateCardEmptyAttrs()
}
