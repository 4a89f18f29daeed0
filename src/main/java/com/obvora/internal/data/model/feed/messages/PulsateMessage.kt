/*
 * Holds one message of a thread as the server sends it, with every field defaulting to empty or
 * zero. It extends PulsateFeedItem so messages can sit in the same lists as feed rows. Its type
 * and userMessagesUnread keep the base defaults, an empty string and 0.
 */
package com.obvora.internal.data.model.feed.messages

import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem

/** One message of a thread; sender is "user" or "admin". */
data class PulsateMessage(
    @SerializedName("guid") val id: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("sender") val sender: String = "",
    @SerializedName("created_at") val createdAt: Long = 0L,
    @SerializedName("user") val user: PulsateMessageAuthor = PulsateMessageAuthor(),
    @SerializedName("admin") val admin: PulsateMessageAuthor = PulsateMessageAuthor()
) : PulsateFeedItem() {
    /**
     * The row's guid is the message's server guid.
     */
    override val guid: String get() = id
    /**
     * A message's last interaction is the time it was created.
     */
    override val lastInteractionAt: Long get() = createdAt
}

data class PulsateMessageAuthor(
    @SerializedName("fullname") val fullname: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("job_title") val jobTitle: String = "",
    @SerializedName("avatar") val avatar: String = ""
)
