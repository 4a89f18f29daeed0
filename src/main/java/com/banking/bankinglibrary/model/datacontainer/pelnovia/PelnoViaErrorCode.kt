/*
 * Gson maps the two listed codes to these values; the last value has no mapping.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import com.google.gson.annotations.SerializedName

enum class PelnoViaErrorCode {
    @SerializedName("MCX_10021")
    CUSTOMER_NOT_FOUND,
    @SerializedName("MCX_10022")
    ACCOUNT_NOT_FOUND,
    UNKNOWN_NOT_FOUND
}
