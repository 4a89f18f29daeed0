/*
 * Holds one phone number with an optional id, nickname, country code, number and delivery
 * protocol; every field is mutable and defaults to null.
 */
package com.banking.bankinglibrary.model.datacontainer.authentication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APXPhoneNumber(
    var id: String? = null,
    var nickname: String? = null,
    var countryCode: String? = null,
    var number: String? = null,
    var protocol: Protocol? = null
) {
        enum class Protocol {
            SMS,
            VOICE
        }
}
