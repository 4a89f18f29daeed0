package com.obvora.internal.data.model.feed.cards.parts

import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardAttrs

/** One part of a card's front or back: its kind, its place on the card and what it shows. */
data class PulsateCardFrontBack(val type: String, val attrs: List<PulsateCardAttrs>, val position: Int = 0)
