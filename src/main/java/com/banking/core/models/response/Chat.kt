/*
 * Holds four required strings identifying a chat site, its API key and a queue.
 */
package com.banking.core.models.response

data class Chat(
    val siteId: String,
    val siteApiKeySecret: String,
    val siteApiKeyID: String,
    val queueId: String
)
