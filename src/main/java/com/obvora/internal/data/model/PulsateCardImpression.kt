package com.obvora.internal.data.model

/** A card or talk the user saw (or acted on), queued as a user action. */
data class PulsateCardImpression(
    val guid: String,
    val action: String,
    val type: String,
    val occurred_at: String
)
