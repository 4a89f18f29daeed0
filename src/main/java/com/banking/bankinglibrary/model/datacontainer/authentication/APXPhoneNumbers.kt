/*
 * Holds an array of phone numbers, read from and written as JSON.
 */
package com.banking.bankinglibrary.model.datacontainer.authentication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APXPhoneNumbers(
    val phoneNumber: Array<APXPhoneNumber>
)
