package com.obvora.internal.data.model.feed.cards

import com.obvora.internal.data.model.feed.cards.parts.PulsateCardFrontBack
import com.obvora.internal.data.model.feed.cards.parts.PulsateCardLastMessage
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardCallToActionAttrs
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOCard

/** One row of the inbox feed (a card, a talk, or a message of a thread). */
abstract class PulsateFeedItem {
    open val guid: String get() = ""
    open val type: String get() = ""
    open val lastInteractionAt: Long get() = 0L
    open val userMessagesUnread: Int get() = 0
}

/** A campaign card: front and back parts, and its reply thread's state. */
data class PulsateFeedItemCard(
    val campaignGuid: String,
    val front: MutableList<PulsateCardFrontBack>,
    val back: MutableList<PulsateCardFrontBack>,
    override val userMessagesUnread: Int,
    override val lastInteractionAt: Long,
    val isBothReplied: Boolean,
    val lastMessage: PulsateCardLastMessage?,
    val allowReply: Boolean = false,
    val isCampaignUnread: Boolean = false
) : PulsateFeedItem() {
    override val guid: String get() = campaignGuid
    override val type: String get() = "card"

    fun asDTOModel() = PulsateFeedItemDTO.fromDomainModel(this) as PulsateFeedItemDTOCard

    /** The back's calls to action, in the order the back lists them. */
    val backCallToActionAttrs: List<PulsateCardCallToActionAttrs>
        get() = back.flatMap { it.attrs }.filterIsInstance<PulsateCardCallToActionAttrs>()

    /** The front's call to action, if it has one. */
    val frontCallToActionAttrs: PulsateCardCallToActionAttrs?
        get() = front.flatMap { it.attrs }.filterIsInstance<PulsateCardCallToActionAttrs>().firstOrNull()
}

/** A conversation (talk) between the user and an admin. */
data class PulsateFeedItemTalk(
    override val guid: String,
    val user: PulsateTalkUser,
    val admin: PulsateTalkAdmin,
    override val userMessagesUnread: Int,
    override val lastInteractionAt: Long,
    val bothReplied: Boolean,
    val lastMessages: List<PulsateCardLastMessage>
) : PulsateFeedItem() {
    override val type: String get() = "talk"
}

data class PulsateTalkUser(val fullname: String, val avatar: String)

data class PulsateTalkAdmin(val name: String, val jobTitle: String, val avatar: String)

/** The row that ends the feed. */
object PulsateFeedItemEnd : PulsateFeedItem()

/** The row shown while the next page loads. */
object PulsateFeedItemLoading : PulsateFeedItem()
