/*
 * Converts inbox items between the server's JSON shape and the domain models, in both directions.
 * When reading, each subclass's asDomainModel replaces null strings and lists with empty ones and
 * drops card parts that have no attrs. When writing, fromDomainModel maps cards and talks back to
 * DTOs. It returns null for every other row kind, and PulsateFeed.asDTOModel then drops those
 * rows.
 */
package com.obvora.internal.data.network.dto.response.feed.card

import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemTalk
import com.obvora.internal.data.model.feed.cards.PulsateTalkUser
import com.obvora.internal.data.model.feed.cards.parts.PulsateCardFrontBack
import com.obvora.internal.data.model.feed.cards.parts.PulsateCardLastMessage
import com.obvora.internal.data.model.feed.cards.PulsateTalkAdmin
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAdminDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAttrsDTO

/** An inbox item as the server sends it: "card" or "talk". */
abstract class PulsateFeedItemDTO(@SerializedName("type") val type: String) {
    /**
     * Each subclass builds its own model, so callers need not check the type.
     */
    abstract fun asDomainModel(): PulsateFeedItem

    companion object {
        /**
         * Only cards and talks convert; PulsateFeedItemEnd, PulsateFeedItemLoading and
         * PulsateMessage give null. A card always yields a PulsateFeedItemDTOCard, which the cast
         * in PulsateFeedItemCard.asDTOModel relies on.
         */
        fun fromDomainModel(item: PulsateFeedItem): PulsateFeedItemDTO? = when (item) {
            is PulsateFeedItemCard -> PulsateFeedItemDTOCard(
                item.campaignGuid,
                item.front.map { PulsateCardPartDTO.fromDomainModel(it) },
                item.back.map { PulsateCardPartDTO.fromDomainModel(it) },
                item.userMessagesUnread, item.lastInteractionAt, item.isBothReplied,
                item.lastMessage?.let { PulsateLastMessageDTO(it.content, it.sender, it.createdAt) },
                item.allowReply, item.isCampaignUnread
            )
            is PulsateFeedItemTalk -> PulsateFeedItemDTOTalk(
                item.guid, item.user.fullname, item.user.avatar,
                PulsateCardAdminDTO(item.admin.name, item.admin.jobTitle, item.admin.avatar),
                item.userMessagesUnread, item.lastInteractionAt, item.bothReplied,
                item.lastMessages.map { PulsateLastMessageDTO(it.content, it.sender, it.createdAt) }
            )
            else -> null
        }
    }
}

class PulsateCardPartDTO(
    @SerializedName("type") val type: String?,
    @SerializedName("attrs") val attrs: List<PulsateCardAttrsDTO>?,
    @SerializedName("position") val position: Int = 0
) {
    /**
     * Returns null when attrs is null, and the card then drops that part. For example, parts (text
     * with attrs, image with null attrs) read back as one part. A null type becomes an empty
     * string.
     */
    fun asDomainModel() = attrs?.let { PulsateCardFrontBack(type ?: "", it.map { a -> a.asDomainModel() }, position) }

    companion object {
        /**
         * Writing always gives a non-null attrs list, so a written part is never dropped on
         * reading.
         */
        fun fromDomainModel(part: PulsateCardFrontBack) =
            PulsateCardPartDTO(part.type, part.attrs.map { PulsateCardAttrsDTO.fromDomainModel(it) }, part.position)
    }
}

class PulsateLastMessageDTO(
    @SerializedName("content") val content: String?,
    @SerializedName("sender") val sender: String?,
    @SerializedName("created_at") val createdAt: Long
) {
    /**
     * A null content or sender becomes an empty string.
     */
    fun asDomainModel() = PulsateCardLastMessage(content ?: "", sender ?: "", createdAt)
}

class PulsateFeedItemDTOCard(
    @SerializedName("campaign_guid") val campaignGuid: String?,
    @SerializedName("front") val front: List<PulsateCardPartDTO>?,
    @SerializedName("back") val back: List<PulsateCardPartDTO>?,
    @SerializedName("user_messages_unread") val userMessagesUnread: Int,
    @SerializedName("last_interaction_at") val lastInteractionAt: Long,
    @SerializedName("both_replied") val bothReplied: Boolean,
    @SerializedName("last_message") val lastMessage: PulsateLastMessageDTO?,
    @SerializedName("allow_reply") val allowReply: Boolean = false,
    @SerializedName("campaign_unread") val campaignUnread: Boolean = false
) : PulsateFeedItemDTO("card") {
    /**
     * Parts become mutable lists because the card model requires them; a null front or back gives
     * an empty list.
     */
    override fun asDomainModel() = PulsateFeedItemCard(
        campaignGuid ?: "",
        front?.mapNotNull { it.asDomainModel() }?.toMutableList() ?: mutableListOf(),
        back?.mapNotNull { it.asDomainModel() }?.toMutableList() ?: mutableListOf(),
        userMessagesUnread, lastInteractionAt, bothReplied, lastMessage?.asDomainModel(), allowReply, campaignUnread
    )
}

class PulsateFeedItemDTOTalk(
    @SerializedName("guid") val guid: String?,
    @SerializedName("user_fullname") val userFullname: String?,
    @SerializedName("user_avatar") val userAvatar: String?,
    @SerializedName("admin") val admin: PulsateCardAdminDTO?,
    @SerializedName("user_messages_unread") val userMessagesUnread: Int,
    @SerializedName("last_interaction_at") val lastInteractionAt: Long,
    @SerializedName("both_replied") val bothReplied: Boolean,
    @SerializedName("last_messages") val lastMessages: List<PulsateLastMessageDTO>?
) : PulsateFeedItemDTO("talk") {
    /**
     * A missing admin gives three empty strings, and missing lastMessages gives an empty list.
     */
    override fun asDomainModel() = PulsateFeedItemTalk(
        guid ?: "",
        PulsateTalkUser(userFullname ?: "", userAvatar ?: ""),
        PulsateTalkAdmin(admin?.name ?: "", admin?.jobTitle ?: "", admin?.avatarUrl ?: ""),
        userMessagesUnread, lastInteractionAt, bothReplied, lastMessages?.map { it.asDomainModel() } ?: emptyList()
    )
}
