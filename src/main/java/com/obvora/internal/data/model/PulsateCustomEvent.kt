package com.obvora.internal.data.model

import com.google.gson.annotations.SerializedName

/** A custom (or revenue) event the app reports; occurredAt in seconds, as text. */
data class PulsateCustomEvent(
    @SerializedName("name") val name: String,
    @SerializedName("amount") val amount: Double?,
    @SerializedName("currency") val currency: String?,
    @SerializedName("occurred_at") val occurredAt: String
) {
    constructor(name: String, occurredAt: String) : this(name, null, null, occurredAt)
}
