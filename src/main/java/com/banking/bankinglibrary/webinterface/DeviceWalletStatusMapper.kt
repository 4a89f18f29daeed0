/*
 * Translates a DeviceWalletInfo's status into a numeric code and a display message for the web
 * layer. Both methods branch on the same three statuses in the same order, so a code and its
 * message stay paired.
 */
package com.banking.bankinglibrary.webinterface

import com.entrust.digitalcard.shared.devicewallet.DeviceWalletStatus
import wallet.DeviceWalletInfo

public object DeviceWalletStatusMapper {
    /**
     * Any status other than the three listed falls back to 1000, matching the generic error
     * message below.
     */
    public fun getWalletStatusCode(deviceWallet: DeviceWalletInfo): Int {
        return when (deviceWallet.status) {
            DeviceWalletStatus.Active -> 1001
            DeviceWalletStatus.NotSupported -> 1002
            DeviceWalletStatus.NotConfigured -> 1003
            else -> 1000
        }
    }
    public fun getWalletStatusMessage(deviceWallet: DeviceWalletInfo): String {
        return when (deviceWallet.status) {
            DeviceWalletStatus.Active -> "DeviceWallet is Active!"
            DeviceWalletStatus.NotSupported -> "WalletError:NotSupported - DeviceWallet Not Supported!"
            DeviceWalletStatus.NotConfigured -> "WalletError:NotConfigured - DeviceWallet Not Configured!"
            else -> "WalletError: Unknown error for Device Wallet Failure!"
        }
    }
}
