/*
 * The Kotlin names differ from the JSON keys: the wrapper reads checkImageResponse, and the image
 * strings read chkImageFront and chkImageBack.
 */
package com.banking.core.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DepositSlipImageResponseModel(
    @Json(name = "checkImageResponse") val depositSlipImageResponse: DepositSlipImageResponse
) : BaseResponse() {
    data class DepositSlipImageResponse(
        val imageSides: Int?,
        @Json(name = "chkImageFront") val depositSlipImageFront: String?,
        @Json(name = "chkImageBack") val depositSlipImageBack: String?
    )
}
