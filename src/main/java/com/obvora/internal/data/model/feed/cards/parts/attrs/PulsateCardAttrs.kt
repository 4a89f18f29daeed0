/*
 * Models what each part of a feed card shows. Every kind of part has its own PulsateCardAttrs
 * subclass, and a card part holds a list of them. Only PulsateCardEmptyAttrs reports isEmpty as
 * true. The admin, table-row and in-app-event classes are not attrs themselves but values held
 * inside them.
 */
package com.obvora.internal.data.model.feed.cards.parts.attrs

/** What one part of a card shows; each kind of part has its own attributes. */
abstract class PulsateCardAttrs {
    /**
     * Every kind except the empty one keeps this false default.
     */
    open val isEmpty: Boolean get() = false
}

class PulsateCardEmptyAttrs : PulsateCardAttrs() {
    override val isEmpty: Boolean get() = true
}

data class PulsateCardHeadlineAttrs(val text: String) : PulsateCardAttrs()

data class PulsateCardImageAttrs(val imageUrl: String, val width: Int, val height: Int) : PulsateCardAttrs()

data class PulsateCardTableAttrs(val rows: List<PulsateCardTableRow>) : PulsateCardAttrs()

data class PulsateCardTableRow(val label: String, val value: String)

/**
 * PulsateFeedItemCard finds calls to action by type among a part's attrs, so only this class
 * counts as one.
 */
data class PulsateCardCallToActionAttrs(
    val label: String,
    val destination: String,
    val destinationType: String,
    val inAppEvents: List<PulsateCardInAppEvent>
) : PulsateCardAttrs()

data class PulsateCardInAppEvent(val value: String)

data class PulsateCardAdminAttrs(val name: String, val jobTitle: String, val avatarUrl: String)

data class PulsateCardAdminHeaderWithMessageAttrs(val admin: PulsateCardAdminAttrs, val message: String) : PulsateCardAttrs()
