/*
 * Error payload with a card's last digits and an optional numeric code and description, all
 * nullable.
 */
package com.banking.bankinglibrary.webinterface

import com.squareup.moshi.JsonClass
import wallet.DeviceWallet

@JsonClass(generateAdapter = true)
data class ErrorParams(
    val lastDigits: String?,
    val code: Int?,
    val description: String?
) {

    /**
     * Fills code and description from the wallet's status through DeviceWalletStatusMapper.
     */
    constructor(lastDigits: String?, deviceWallet: DeviceWallet) : this(
        lastDigits,
        DeviceWalletStatusMapper.getWalletStatusCode(deviceWallet),
        DeviceWalletStatusMapper.getWalletStatusMessage(deviceWallet)
    )
}
