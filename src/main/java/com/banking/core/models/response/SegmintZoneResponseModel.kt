package com.banking.core.models.response

import kotlinx.parcelize.Parcelize

/**
 * The offers of one Segmint zone, as its [html] content and as the list of [offers], each with its
 * own html.
 */
data class SegmintZoneResponseModel(
    val html: String? = null,
    val offers: List<SegmintOfferModel> = emptyList()
) : BaseResponse() {

    /** One offer, shown as a page of the offers pager. */
    @Parcelize
    data class SegmintOfferModel(val html: String? = null) : HtmlContainer {
        override val htmlMessage: String?
            get() = html
    }
}
