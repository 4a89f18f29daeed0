/*
 * Groups four required strings: site id, API key id and secret, and queue id.
 */
package com.banking.core.models.response

data class Video(val siteId: String,
                val siteApiKeySecret: String,
                val siteApiKeyID: String,
                val queueId: String)
