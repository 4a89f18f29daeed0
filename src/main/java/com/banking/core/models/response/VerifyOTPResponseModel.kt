/*
 * Holds a consumer key and secret, both mutable and null by default.
 */
package com.banking.core.models.response

data class VerifyOTPResponseModel(
    var consumerKey: String? = null,
    var consumerSecret: String? = null
)
