package com.obvora.internal.data.model.feed.messages

import com.google.gson.annotations.SerializedName

/** One message of a thread; sender is "user" or "admin". */
data class PulsateMessage(
    @SerializedName("guid") val guid: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("sender") val sender: String = "",
    @SerializedName("created_at") val createdAt: Long = 0L,
    @SerializedName("user") val user: PulsateMessageAuthor? = null,
    @SerializedName("admin") val admin: PulsateMessageAuthor? = null
)

data class PulsateMessageAuthor(
    @SerializedName("fullname") val fullname: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("job_title") val jobTitle: String = "",
    @SerializedName("avatar") val avatar: String = ""
)
