package com.obvora.internal.data.model.feed.cards.parts

/** The newest message of a card's or talk's thread. */
data class PulsateCardLastMessage(val content: String, val sender: String, val createdAt: Long)
