// Stand-in for the card-provisioning SDK's device wallet: this host holds no wallet app, so it takes no card.
package wallet

import android.app.Activity
import com.entrust.digitalcard.shared.devicewallet.DeviceWalletStatus
import sdk.Callback
import sdk.DigitalCardError

class DeviceWallet(override val name: String, override val status: DeviceWalletStatus) : DeviceWalletInfo {

    fun canPushCard(lastDigits: String, callback: Callback<Boolean>) = callback.onSuccess(false)

    fun pushCard(activity: Activity, walletName: String, lastDigits: String,
                 opaqueDataProvider: DeviceWalletOpaqueDataProvider, callback: Callback<Unit>) =
        callback.onError(DigitalCardError(0, "Wallet $walletName cannot take card $lastDigits on this device"))
}
