package com.banking.core.models.response

/**
 * The offers of one Segmint zone, as its [html] content.
 */
data class SegmintZoneResponseModel(
    val html: String? = null
) : BaseResponse()
