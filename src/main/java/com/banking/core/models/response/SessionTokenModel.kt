package com.banking.core.models.response

/**
 * The session token answer: the values handed on to web pages as session parameters.
 */
data class SessionTokenModel(
    val SESSION_TOKEN: String?,
    val tkt: String?,
    val at: String?,
    val ag: String?
)
