/*
 * Moshi response body holding nullable front and back check image strings under a required
 * checkImageResponse wrapper.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckImageResponseModel(val checkImageResponse: CheckImageResponse) : BaseResponse() {
    data class CheckImageResponse(
        val chkImageFront: String?,
        val chkImageBack: String?
    )
}
