package com.obvora.internal.data.model.feed.thread

import com.google.gson.annotations.SerializedName

/** A new conversation the user opened, as the server made it. */
data class PulsateCreateThread(
    @SerializedName("talk_guid") val talkGuid: String = "",
    @SerializedName("message") val message: String = ""
)
