// Stand-in for the card-provisioning SDK's job that waits for a card's opaque data (the SDK itself is not here).
package wallet

class DeviceWalletOpaqueDataReceiverJob {
    var isComplete = false
        private set

    fun complete() { isComplete = true }
}
