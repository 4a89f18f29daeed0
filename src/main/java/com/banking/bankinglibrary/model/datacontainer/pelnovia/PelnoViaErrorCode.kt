package com.banking.bankinglibrary.model.datacontainer.pelnovia

import serialization.SerializedValue

enum class PelnoViaErrorCode {
    @SerializedValue("MCX_10021")
    CUSTOMER_NOT_FOUND,
    @SerializedValue("MCX_10022")
    ACCOUNT_NOT_FOUND,
    /**
     * Unlike the two codes above, this one has no serialized value.
     */
    UNKNOWN_NOT_FOUND
}
