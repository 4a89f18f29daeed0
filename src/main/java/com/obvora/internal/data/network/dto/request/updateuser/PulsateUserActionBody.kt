package com.obvora.internal.data.network.dto.request.updateuser

import com.google.gson.annotations.SerializedName

/** One card/push action and the times it happened, as sent with a user update. */
data class PulsateUserActionBody(
    @SerializedName("guid") val guid: String,
    @SerializedName("action") val action: String,
    @SerializedName("type") val type: String,
    @SerializedName("occurred_at") val occurredAt: List<String>
)
