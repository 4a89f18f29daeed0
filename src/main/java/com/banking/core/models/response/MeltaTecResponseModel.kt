/*
 * Holds a customer session id, a numeric score and a policy action, each nullable.
 */
package com.banking.core.models.response

data class MeltaTecResponseModel(
    val customerSessionId: String?,
    val score: Int?,
    val policyAction: String?
)
