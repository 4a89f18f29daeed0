// Stand-in for the card-provisioning SDK's wallet finder: this host has no device wallet, so it finds none.
package wallet

import android.content.Context
import sdk.Callback

class DeviceWalletManager private constructor(private val context: Context) {

    companion object {
        fun create(context: Context): DeviceWalletManager = DeviceWalletManager(context)
    }

    fun getWallets(callback: Callback<List<DeviceWallet>>) = callback.onSuccess(emptyList())
}
