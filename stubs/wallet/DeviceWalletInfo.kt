// Stand-in for the card-provisioning SDK's wallet description (the SDK itself is not here).
package wallet

import com.entrust.digitalcard.shared.devicewallet.DeviceWalletStatus

interface DeviceWalletInfo {
    val name: String
    val status: DeviceWalletStatus
}
