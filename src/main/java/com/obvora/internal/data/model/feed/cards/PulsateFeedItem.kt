package com.obvora.internal.data.model.feed.cards

import com.obvora.internal.data.model.feed.cards.parts.PulsateCardFrontBack
import com.obvora.internal.data.model.feed.cards.parts.PulsateCardLastMessage
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardAdminAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardCallToActionAttrs

/** One row of the inbox feed. */
abstract class PulsateFeedItem

/** A campaign card: front and back parts, and its reply thread's state. */
data class PulsateFeedItemCard(
    val campaignGuid: String,
    val front: List<PulsateCardFrontBack>,
    val back: List<PulsateCardFrontBack>,
    val userMessagesUnread: Int,
    val lastInteractionAt: Long,
    val isBothReplied: Boolean,
    val lastMessage: PulsateCardLastMessage?
) : PulsateFeedItem() {
    /** The front's call to action, if it has one. */
    val frontCallToActionAttrs: PulsateCardCallToActionAttrs?
        get() = front.map { it.attrs }.filterIsInstance<PulsateCardCallToActionAttrs>().firstOrNull()
}

/** A conversation (talk) between the user and an admin. */
data class PulsateFeedItemTalk(
    val guid: String,
    val user: PulsateTalkUser,
    val admin: PulsateCardAdminAttrs,
    val userMessagesUnread: Int,
    val lastInteractionAt: Long,
    val bothReplied: Boolean,
    val lastMessage: PulsateCardLastMessage?
) : PulsateFeedItem()

data class PulsateTalkUser(val fullname: String, val avatar: String)

/** The row that ends the feed. */
object PulsateFeedItemEnd : PulsateFeedItem()

/** The row shown while the next page loads. */
object PulsateFeedItemLoading : PulsateFeedItem()
