/*
 * Groups voice, chat and video settings; any of the three may be null.
 */
package com.banking.core.models.response

data class GliaConfig(
    val voice: Voice?,
    val chat: Chat?,
    val video: Video?
)
