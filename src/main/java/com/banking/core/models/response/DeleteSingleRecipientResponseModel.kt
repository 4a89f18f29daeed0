/*
 * Response body with one required, non-null string field, responseId.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteSingleRecipientResponseModel(
    val responseId: String
) : BaseResponse()
