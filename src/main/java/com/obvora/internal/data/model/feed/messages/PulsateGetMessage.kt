package com.obvora.internal.data.model.feed.messages

import com.google.gson.annotations.SerializedName

/** A thread's messages, oldest first. */
data class PulsateGetMessage(
    @SerializedName("messages") val messages: List<PulsateMessage> = emptyList()
)
