/*
 * Holds the mobileAspectId, URL, method, headers and body values, each nullable.
 */
package com.banking.core.models.response

data class TokenApiDetailsModel(
    val mobileAspectId: String?,
    val url: String?,
    val method: String?,
    val headers: Map<String, String>?,
    val body: Map<String, Any?>?,
)
