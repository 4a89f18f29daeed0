package com.banking.core.models.response

/**
 * One entry of an OnDot session answer.
 */
data class ResponseDataList(
    val subscriberReferenceId: String,
    val ssoPayload: String
)
